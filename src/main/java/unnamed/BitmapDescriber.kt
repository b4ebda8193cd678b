package unnamed

import android.graphics.Bitmap

/**
 * Describes a bitmap for log lines by its size and pixel config, e.g. "1024x768 ARGB_8888".
 */
object BitmapDescriber {
    @JvmStatic
    fun describe(bitmap: Bitmap): String = "${bitmap.width}x${bitmap.height} ${bitmap.config}"
}
