/*
 * Unwraps the nullable zoomer-visible flag, and a null throws NullPointerException.
 */
package com.linecorp.sodacam.android.camera.view

private object CameraScreenViewExInitViewModels34 : Function1<Boolean?, Boolean> {
    override fun invoke(zoomerVisible: Boolean?): Boolean = zoomerVisible!!
}
