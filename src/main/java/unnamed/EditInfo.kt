package unnamed

import android.location.Location
import java.io.File

/**
 * EditInfo holds the information needed to edit a media file.
 */

data class EditInfo(
    // These values are for operating on media.
    val inputFile: File,
    var outputFile: File? = null,
    val outputWidth: Int = 0,
    val outputHeight: Int = 0,
    val srcLocation: Location? = null,
    val start: Long = 0,
    val end: Long = 0,
    val inputRotation: Int = 0,
    // These values are for Android opengl
    val eglCore: EglCore? = null,
    // These values are for extra data
    val editContent: EditContent = EditContent(),
    val mute: Boolean = false,
    val isWaterMarkOn: Boolean= false,
)
