package unnamed

import androidx.annotation.DimenRes

/**
 * Pixel sizes: dp values converted with the system density, dimension resources and rounding.
 */
object DimenUtils {

    @JvmStatic
    fun roundToInt(value: Float): Int = MathUtils.roundToInt(value)

    @JvmStatic
    fun dpToPx(dp: Int): Int = DensityUtils.dpToPx(dp)

    @JvmStatic
    fun dpToPx(dp: Float): Int = DensityUtils.dpToPx(dp)

    @JvmStatic
    fun dpToPxFloat(dp: Float): Float = DensityUtils2.dpToPx(dp)

    /**
     * The pixel size for a size given in dp.
     */
    @JvmStatic
    fun sizeFor(dp: Int): Int = dpToPx(dp)

    @JvmStatic
    fun sizeForFloat(dp: Float): Float = dpToPxFloat(dp)

    @JvmStatic
    fun getPixelSize(@DimenRes resId: Int): Int = ResourceDimens.getPixelSize(resId)
}
