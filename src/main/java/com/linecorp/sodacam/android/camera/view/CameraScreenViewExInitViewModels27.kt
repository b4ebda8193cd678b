/*
 * Maps a screen state to true when it is PREVIEW and to false for every other state.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.camera.model.CameraModel

private object CameraScreenViewExInitViewModels27 : Function1<CameraModel.ScreenState, Boolean> {
    override fun invoke(screenState: CameraModel.ScreenState): Boolean = screenState == CameraModel.ScreenState.PREVIEW
}
