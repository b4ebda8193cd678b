package unnamed

import android.graphics.Bitmap

/**
 * One capture as the confirm screen shows it: the taken bitmap with its high-resolution frame
 * data and flip flag, and the layout values it was drawn with (the root view height, the bottom
 * layout height and whether the gallery mode was on).
 */
data class ConfirmImageData(
    val bitmap: Bitmap,
    val metadata: HighResolutionData?,
    val isFlipped: Boolean,
    val rootHeight: Int,
    val bottomLayoutHeight: Int,
    val isGalleryMode: Boolean
)
