/*
 * False while the category layer is hidden. Otherwise it is true exactly when no camera swap is
 * underway.
 */
package com.linecorp.sodacam.android.camera.view

private object CameraScreenViewExInitViewModels33 : Function2<Boolean, Boolean?, Boolean> {
    override fun invoke(showCategoryLayer: Boolean, isCameraSwapping: Boolean?)
            : Boolean = if (showCategoryLayer) { !isCameraSwapping!! } else { false }
}
