package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

/** EPCropFragment.setUpCollectState() 에서 사용함 */
internal class CropStateReemitter(private val fragment: EPCropFragment) {
    suspend operator fun invoke() {
        // Same as CropStateEmitter: emits the current isCropEnabled into the reset flow.
        EPCropFragment.getViewModelOf(fragment).getResetFlow().emit(fragment.getBindingOf().cropView.isCropEnabled)
    }
}
