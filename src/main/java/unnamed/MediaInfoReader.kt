package unnamed

import android.provider.MediaStore
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.gallery.shared.MediaType

/**
 * Looks a photo or video file up in the media store by its path.
 */
object MediaInfoReader {
    /** The media store row of path among mediaType's media; an empty id when there is none (a copied or cached file). */
    @JvmStatic
    fun read(path: String, mediaType: MediaType): MediaInfo {
        val uri = if (mediaType == MediaType.VIDEO) {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val id = runCatching {
            SodaApplication.getContext().contentResolver.query(
                uri,
                arrayOf(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DATA + "=?",
                arrayOf(path),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        }.getOrNull()
        return MediaInfo(path, id.orEmpty())
    }

    /** A file's media store id, null when the media store has no row for it. */
    class MediaInfo(val path: String, private val mediaId: String?) {
        fun getMediaId(): String? = mediaId
    }
}
