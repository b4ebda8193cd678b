/*
 * Returns the selected flag as given, so the result follows selection alone.
 */
package com.linecorp.sodacam.android.camera.view

import com.linecorp.sodacam.android.camera.model.CameraMode

private object CameraScreenViewExInitViewModels38 : Function2<Boolean, CameraMode?, Boolean> {
    override fun invoke(selected: Boolean, mode: CameraMode?): Boolean = selected
}
