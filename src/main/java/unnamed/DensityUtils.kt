package unnamed

import android.content.res.Resources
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
}
