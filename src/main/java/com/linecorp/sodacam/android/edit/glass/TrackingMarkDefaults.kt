/*
 * Holds the shared default radius for tracking marks, converted from 8 dp to pixels once, when the
 * companion initializes.
 */
package com.linecorp.sodacam.android.edit.glass

import unnamed.GeometryUtils
import unnamed.DensityUtils

abstract class TrackingMarkDefaults {
    companion object {
        private val DEFAULT_RADIUS = DensityUtils.dpToPx(8.0f).toFloat()

        @JvmStatic
        fun getDefaultRadius(): Float {
            return DEFAULT_RADIUS
        }
    }
}
