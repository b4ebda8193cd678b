/*
 * Runs once after the lower menu's first layout pass: it unregisters itself, gives the
 * aspect-ratio view a 10 dp right margin and, only for the long UI type, moves the aspect-ratio
 * and lower views down by the menu's layout height.
 */
package com.linecorp.sodacam.android.camera.view

import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.linecorp.sodacam.android.camera.model.UIType
import unnamed.DensityUtils

internal class MarginAdjustLayoutListener(
    private val lowerMenu: ViewGroup,
    private val cameraScreenView: CameraScreenViewEx
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // remove
        lowerMenu.viewTreeObserver.removeOnGlobalLayoutListener(this)
        (cameraScreenView.getAspectRatioView()?.layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
            DensityUtils.dpToPx(10F)
        // layout type long
        val isLong: Boolean = cameraScreenView.getUITypeDetector()!!.detectUIType(
        ) == UIType.TYPE_LONG
        // Non-long layouts stop here and keep their top margins as they were.
        if (!isLong) {
            return
        }
        (cameraScreenView.getAspectRatioView()?.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            lowerMenu.layoutParams.height
        (cameraScreenView.getLowerView()?.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            lowerMenu.layoutParams.height
    }
}
