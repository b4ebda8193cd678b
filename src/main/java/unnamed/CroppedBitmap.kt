package unnamed

import android.graphics.Bitmap

internal class CroppedBitmap(
    bitmap: Bitmap?,
    width: Int = bitmap?.width ?: 0,
    height: Int = bitmap?.height ?: 0,
    cropped: Boolean,
    dirty: Boolean = false,
    zoom: Int = bitmap?.width ?: 0,
    rotation: Int = bitmap?.height ?: 0,
) {

    var bitmap: Bitmap? = bitmap?.let { BitmapUtils2.flip(it, false, true) }
        private set

    val width = width
    val height = height

    var cropped = cropped
        private set

    var dirty = dirty
        private set

    val zoom = zoom

    val rotation = rotation

    fun clear() {
        bitmap = null
        cropped = false
        dirty = false
    }

}
