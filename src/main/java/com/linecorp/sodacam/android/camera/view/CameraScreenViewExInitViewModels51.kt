/*
 * Combines the capture, swap and record-click flags, the more-layer pair and the screen state into
 * one readiness Boolean.
 */
package com.linecorp.sodacam.android.camera.view

import android.util.Pair
import com.linecorp.sodacam.android.camera.model.CameraMode
import com.linecorp.sodacam.android.camera.model.CameraModel

private object CameraScreenViewExInitViewModels51 : Function8<Boolean?,
        Boolean?, Boolean?, CameraModel.ScreenState, CameraMode?, Pair<Boolean, Boolean>, Boolean?, Boolean?, Boolean> {
    override fun invoke(
        isCapturing: Boolean?,
        isCameraSwapping: Boolean?,
        isClickingFabRecord: Boolean?,
        screenState: CameraModel.ScreenState,
        cameraMode: CameraMode?,
        moreLayerVisible: Pair<Boolean, Boolean>,
        isExceeded: Boolean?,
        isShowTimerGuide: Boolean?,
    ): Boolean {
        // True needs all three forced flags false, the screen in preview or waiting-to-confirm,
        // and the pair's first value false. Evaluation short-circuits, so a null throws only if it
        // is reached.
        return !isCapturing!! && !isCameraSwapping!! && !isClickingFabRecord!! &&
            (screenState.isPreview() || screenState.isWaitingToConfirm()) && !moreLayerVisible.first!!
    }
}
