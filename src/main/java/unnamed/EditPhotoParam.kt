package unnamed

import android.os.Bundle
import com.linecorp.sodacam.android.ep.model.EditFrom
import com.linecorp.sodacam.android.utils.ImageFileType

/**
 * What the photo editor screen opens: the image's path, the scheme it was opened with, where the
 * editor was entered from and the file type to save in. It travels in the fragment's arguments,
 * so it is rebuilt from that bundle after recreation; a missing value reads back as its default.
 */
class EditPhotoParam(
    private val imagePath: String,
    private val scheme: String = "",
    private val editFrom: EditFrom = EditFrom.ALBUM,
    private val saveFormat: ImageFileType? = null,
) {
    constructor(bundle: Bundle?) : this(
        bundle?.getString(KEY_IMAGE_PATH).orEmpty(),
        bundle?.getString(KEY_SCHEME).orEmpty(),
        bundle?.getString(KEY_EDIT_FROM)?.let { name -> EditFrom.entries.firstOrNull { it.name == name } } ?: EditFrom.ALBUM,
        bundle?.getString(KEY_SAVE_FORMAT)?.let { name -> ImageFileType.entries.firstOrNull { it.name == name } },
    )

    fun getImagePath(): String = imagePath

    fun getScheme(): String = scheme

    fun getEditFrom(): EditFrom = editFrom

    fun getSaveFormat(): ImageFileType? = saveFormat

    fun toBundle(): Bundle = Bundle().apply {
        putString(KEY_IMAGE_PATH, imagePath)
        putString(KEY_SCHEME, scheme)
        putString(KEY_EDIT_FROM, editFrom.name)
        saveFormat?.let { putString(KEY_SAVE_FORMAT, it.name) }
    }

    private companion object {
        const val KEY_IMAGE_PATH = "Key.ImagePath"
        const val KEY_SCHEME = "Key.Scheme"
        const val KEY_EDIT_FROM = "Key.EditFrom"
        const val KEY_SAVE_FORMAT = "Key.SaveFormat"
    }
}
