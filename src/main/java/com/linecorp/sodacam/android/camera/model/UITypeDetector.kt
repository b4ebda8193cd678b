/*
 * Sorts the screen into one of three layouts by comparing the height below the top inset with a
 * 4:3 preview plus fixed control heights.
 */
package com.linecorp.sodacam.android.camera.model

import android.content.Context
import com.fendezo.soda.android.R
import unnamed.DensityUtils
import unnamed.ResourceUtils
import unnamed.ScreenInsets

class UITypeDetector(context: Context) {

    private val screenSizeHelper = ScreenInsets(context)

    /**
     * Total pixel height of the mode bars, shutter and two 10dp gaps that sit under the preview.
     */
    private fun getDefaultBottomHeight(): Int =
        ResourceUtils.getDimen(R.dimen.camera_mode_height) +
                ResourceUtils.getDimen(R.dimen.camera_mode_padding_top) +
                ResourceUtils.getDimen(R.dimen.original_mode_height) +
                DensityUtils.dp(10f) * 2 +
                ResourceUtils.getDimen(R.dimen.camera_shutter_size)

    // Picks a layout by whether the usable height fits a 4:3 preview plus the bottom controls (and the top bar).
    fun detectUIType(): UIType {
        val width = screenSizeHelper.getWidth()
        val adjustedHeight = screenSizeHelper.getAdjustedHeight()
        val topInset = screenSizeHelper.getInsetTop()
        // Height below the top inset, e.g. 2340 minus 80 leaves 2260.
        val height = adjustedHeight - topInset
        val defaultBottomHeight = getDefaultBottomHeight()

        val topHeight = ResourceUtils.getDimen(R.dimen.camera_top_height)

        // At 1080 wide the preview needs 1440; with 500 of controls and a 150 top bar, above 2090
        // is LONG and above 1940 MIDDLE.
        return if (height > topHeight + (defaultBottomHeight + width * 4f / 3f)) {
            UIType.TYPE_LONG
        } else if (height > defaultBottomHeight + width * 4f / 3f) {
            UIType.TYPE_MIDDLE
        } else {
            UIType.TYPE_SHORT
        }
    }
}
