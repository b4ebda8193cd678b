/*
 * Maps a screen state to true only when it is PREVIEW. Every other state gives false.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.camera.model.CameraModel

private object CameraScreenViewExInitViewModels41 : Function1<CameraModel.ScreenState, Boolean> {
    override fun invoke(screenState: CameraModel.ScreenState): Boolean = screenState == CameraModel.ScreenState.PREVIEW
}
