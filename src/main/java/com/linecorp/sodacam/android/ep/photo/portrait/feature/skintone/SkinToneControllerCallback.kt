/*
 * Drives a RetouchPresenter as the feature toggles. Turning the feature off starts the presenter
 * and re-renders it; turning it on stops the presenter, suspends until skin is enabled, and then
 * sets the mask strength.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import kotlinx.coroutines.rx2.awaitFirst
import unnamed.ControllerCallback
import unnamed.RetouchPresenter

class SkinToneControllerCallback : ControllerCallback<RetouchPresenter> {
    override fun featureOff(controller: RetouchPresenter) {
        controller.onStart()
        controller.renderContent()
    }

    override suspend fun featureOn(controller: RetouchPresenter) {
        controller.onStop()
        // 스킨 기능이 켜질 때까지 대기
        controller.skinEnabledStream
            .filter { it }
            .take(1)
            .awaitFirst()
        // This runs only after the first true value from skinEnabledStream, so featureOn does not
        // return until that value arrives.
        controller.setRetouchMaskStrength(1f, false)
    }
}
