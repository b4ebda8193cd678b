package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.SodaApplication
import unnamed.DensityUtils

/**
 * Screen sizes the camera screen lays its top area out by: the system status bar height (from the
 * framework's status_bar_height dimension, 0 when the system has none) and dp-to-pixel conversion.
 */
object AppUtil {
    val statusBarHeight: Int
        get() {
            val resources = SodaApplication.getContext().resources
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        }

    fun dp(dp: Float): Int = DensityUtils.dp(dp)
}
