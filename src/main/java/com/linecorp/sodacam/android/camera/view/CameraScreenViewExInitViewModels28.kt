/*
 * False whenever the category layer is hidden. Otherwise it is true only with no camera swap, no
 * transform and recording active. Nullable flags are forced only in that branch, where a null
 * throws.
 */
package com.linecorp.sodacam.android.camera.view

private object CameraScreenViewExInitViewModels28 : Function4<Boolean, Boolean?, Boolean?, Boolean, Boolean> {
    override fun invoke(showCategoryLayer: Boolean, isCameraSwapping: Boolean?, isTransforming: Boolean?, isRecording: Boolean)
            : Boolean = if (showCategoryLayer) { !isCameraSwapping!! && !isTransforming!! && isRecording } else { false }
}
