/*
 * Holds a bitmap together with its display size, original size and two flags, with every size
 * defaulting to the bitmap's own dimensions, or 0 when the bitmap is null.
 */
package unnamed

import android.graphics.Bitmap

class CroppedBitmap(
    bitmap: Bitmap?,
    width: Int = bitmap?.width ?: 0,
    height: Int = bitmap?.height ?: 0,
    mirrored: Boolean = false,
    updateOriginal: Boolean = false,
    originalWidth: Int = bitmap?.width ?: 0,
    originalHeight: Int = bitmap?.height ?: 0,
) {

    /**
     * The stored bitmap is the result of BitmapUtils2.flip with arguments false and true, not the
     * bitmap passed in; a null input stays null.
     */
    var bitmap: Bitmap? = bitmap?.let { BitmapUtils2.flip(it, false, true) }
        private set

    val width = width
    val height = height

    var mirrored = mirrored
        private set

    var updateOriginal = updateOriginal
        private set

    val originalWidth = originalWidth

    val originalHeight = originalHeight

    /**
     * Drops only the bitmap reference and resets both flags; all four sizes keep their values.
     */
    fun recycle() {
        bitmap = null
        mirrored = false
        updateOriginal = false
    }

}
