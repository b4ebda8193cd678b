package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

/** EPCropFragment.setUpCollectState() 에서 사용함 */
internal class CropStateEmitter(private val fragment: EPCropFragment) {
    suspend operator fun invoke() {
        // Reads isCropEnabled at call time and emits it into the reset flow.
        EPCropFragment.getViewModelOf(fragment).getResetFlow().emit(fragment.getBindingOf().cropView.isCropEnabled)
    }
}
