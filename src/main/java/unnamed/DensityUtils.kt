package unnamed

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.roundToInt

/**
 * Converts density-independent sizes to pixels with the display's density.
 */
object DensityUtils {

    /**
     * For example, 10 dp at density 3.0 gives 30 px; halves round up.
     */
    @JvmStatic
    fun dp(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    /**
     * The same rounded pixel size as dp, under the name most callers use.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int = this.dp(dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = this.dp(dp.toFloat())

    /**
     * The largest rectangle of the width:height ratio that fits in bounds, centred in it (as
     * DimensionUtils.fitRect gives it), rounded to whole pixels.
     */
    /**
     * Width of the display in pixels.
     */
    @JvmStatic
    fun dp2px(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun dp2pxF(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    /**
     * The display's density in dpi, the value bitmaps made for this screen carry.
     */
    @JvmStatic
    fun getDensity(): Int = Resources.getSystem().displayMetrics.densityDpi

    @JvmStatic
    fun fitRect(width: Int, height: Int, bounds: Rect): Rect = Rect().also { DimensionUtils.fitRect(width, height, RectF(bounds)).round(it) }

    /**
     * Sets matrix to scale the bitmap so it covers bounds (the larger of the two ratios) and
     * centres it there, as ImageView's CENTER_CROP does. A missing bitmap or empty bounds leave
     * the matrix as it is.
     */
    @JvmStatic
    fun computeCenterCropMatrix(matrix: Matrix, bitmap: Bitmap?, bounds: Rect) {
        if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0 || bounds.isEmpty) return
        val scale = maxOf(bounds.width().toFloat() / bitmap.width, bounds.height().toFloat() / bitmap.height)
        matrix.setScale(scale, scale)
        matrix.postTranslate(
            bounds.left + (bounds.width() - bitmap.width * scale) / 2f,
            bounds.top + (bounds.height() - bitmap.height * scale) / 2f
        )
    }
}
