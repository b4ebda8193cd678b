package unnamed

import android.content.res.Resources

/**
 * Converts density-independent sizes to pixels with the display's density: as a Float for
 * drawing sizes, or rounded to an Int as DensityUtils does.
 */
object DensityUtils2 {

    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    fun dpToPxInt(dp: Int): Int = DensityUtils.dpToPx(dp)
}
