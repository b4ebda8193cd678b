package unnamed

import android.graphics.RectF
import androidx.annotation.DimenRes
import kotlin.math.min

/**
 * Pixel sizes for layout: dp converted with the display's density (rounded as DensityUtils does,
 * or as a Float), dimension resources, and a size fitted into a rectangle.
 */
object DimensionUtils {

    @JvmStatic
    fun dpToPx(dp: Float): Int = DensityUtils.dpToPx(dp)

    @JvmStatic
    fun dpToPx(dp: Int): Int = DensityUtils.dpToPx(dp)

    @JvmStatic
    fun dpToPxInt(dp: Float): Int = DensityUtils.dpToPx(dp)

    @JvmStatic
    fun dpToPxFloat(dp: Float): Float = DensityUtils2.dpToPx(dp)

    @JvmStatic
    fun getDimensionPixelSize(@DimenRes id: Int): Int = ResourceDimens.getPixelSize(id)

    /**
     * The largest rectangle of the width:height ratio that fits in bounds, centred in it.
     */
    @JvmStatic
    fun fitRect(width: Int, height: Int, bounds: RectF): RectF {
        val scale = min(bounds.width() / width, bounds.height() / height)
        val halfWidth = width * scale / 2f
        val halfHeight = height * scale / 2f
        return RectF(bounds.centerX() - halfWidth, bounds.centerY() - halfHeight, bounds.centerX() + halfWidth, bounds.centerY() + halfHeight)
    }
}
