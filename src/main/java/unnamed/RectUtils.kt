package unnamed

import android.graphics.Rect

/** Rectangle helpers of the edit renderers. */
object RectUtils {

    /** The largest rectangle of the width:height ratio that fits in bounds, centred in it. */
    @JvmStatic
    fun fitRect(width: Int, height: Int, bounds: Rect): Rect = DensityUtils.fitRect(width, height, bounds)
}
