/*
 * Sets a float to zero while the screen state is confirming and otherwise returns it unchanged.
 */
package com.linecorp.sodacam.android.camera.view.centerlayout

import com.linecorp.sodacam.android.camera.model.CameraModel

internal object SetController2 :
    Function2<Float, CameraModel.ScreenState, Float> {
    override fun invoke(value: Float, screenState: CameraModel.ScreenState): Float {
        // For example, 0.7f becomes 0f when isConfirm is true.
        return if (screenState.isConfirm()) 0f else value
    }
}
