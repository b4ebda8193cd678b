/*
 * Switches the inpaint controller on or off for the fragment. Turning on starts smart AI at the
 * detected scale, sets the brush scale, renders and refreshes the preview. Turning off calls
 * onTouchCancel and onStart, then renders.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import com.linecorp.sodacam.android.edit.inpaint.InpaintSupportChecker
import kotlinx.coroutines.rx2.await
import unnamed.ControllerCallback
import unnamed.InpaintController

internal class EPRemoveFragmentControllerCallback(
    private val fragment: EPRemoveFragment,
) : ControllerCallback<InpaintController> {
    override suspend fun featureOn(controller: InpaintController) {
        controller.featureOn()
    }

    override fun featureOff(controller: InpaintController) {
        controller.setupController()
    }

    private fun InpaintController.setupController() {
        onTouchCancel()
        onStart()
        renderContent()
    }

    private suspend fun InpaintController.featureOn() {
        val detectedScale: Int = InpaintSupportChecker.detectInpaintLevel().scale
        // await suspends until the Rx result completes, so the brush scale and render run only
        // after smart AI has started.
        startSmartAI(detectedScale).await()
        setInpaintBrushScale(0.2f)
        renderContent()
        with(EPRemoveFragment.getPreviewHandlerOf(fragment)) { refresh() }
    }
}
