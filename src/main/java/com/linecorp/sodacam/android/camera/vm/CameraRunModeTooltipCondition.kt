/*
 * A tooltip condition that is visible only outside the preview camera, with the
 * camera_tooltip_iphonemode flag disabled and the floating banner not hidden. It is checked by the
 * tooltip organizer.
 */
package com.linecorp.sodacam.android.camera.vm

import com.linecorp.sodacam.android.camera.model.CameraModel
import com.linecorp.sodacam.android.camera.tooltip.MainTooltipOrganizer
import com.linecorp.sodacam.android.san.floatingbanner.SodaFloatingBanner

import unnamed.FeatureFlags

class CameraRunModeTooltipCondition(
    private val runMode : CameraModel.CameraRunMode
) : MainTooltipOrganizer.TooltipAvailability {
    override fun isAvailable(): Boolean {
        val previewCamera = runMode.runMode.isPreviewCamera()
        val floatingBannerHidden = SodaFloatingBanner.isFloatingBannerHidden()
        return (!previewCamera && !FeatureFlags.isEnabled(
            "camera_tooltip_iphonemode") && !floatingBannerHidden)
    }
}
