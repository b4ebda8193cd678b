/*
 * Predicate that is true only while the screen state is CONFIRM. PREVIEW and every other state
 * give false.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.camera.model.CameraModel

private object CameraScreenViewExIsValidGfpCondition1 : Function1<CameraModel.ScreenState, Boolean> {
    override fun invoke(screenState: CameraModel.ScreenState): Boolean = screenState == CameraModel.ScreenState.CONFIRM
}
