/*
 * Extends the category-layer gate with a flash-onboarding flag. With the layer shown, true needs
 * no swap, no transform, recording active and no onboarding. Nulls are forced only when the layer
 * is shown.
 */
package com.linecorp.sodacam.android.camera.view

private object CameraScreenViewExInitViewModels42 : Function5<Boolean, Boolean?, Boolean?, Boolean, Boolean?, Boolean> {
    override fun invoke(showCategoryLayer: Boolean, isCameraSwapping: Boolean?, isTransforming: Boolean?, isRecording: Boolean, isShowFlashOnboarding: Boolean?): Boolean
            = if (showCategoryLayer) { !isCameraSwapping!! && !isTransforming!! && isRecording && !isShowFlashOnboarding!! } else { false }
}
