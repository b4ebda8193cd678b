package unnamed

import android.graphics.Bitmap
import android.graphics.Matrix

/** Turns a bitmap by a multiple of 90 degrees; 0 gives the bitmap itself. */
object BitmapRotator {
    @JvmStatic
    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        val normalized = ((degrees % 360) + 360) % 360
        if (normalized == 0) return bitmap
        val matrix = Matrix().apply { postRotate(normalized.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
