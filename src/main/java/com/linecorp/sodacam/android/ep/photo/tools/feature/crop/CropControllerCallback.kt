/*
 * Binds a crop processor to the crop feature's on and off switches. Turning the feature on stops
 * the processor, waits for its model to be built and then installs the fragment's crop callback.
 * Turning it off restarts the processor, removes the callback and renders its content again.
 * fragmentEditController wraps this callback in a CropProcessor-typed adapter for ControllerLazy.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import kotlinx.coroutines.rx2.await
import unnamed.ControllerCallback
import unnamed.CropProcessor
import unnamed.EditMenuBase

/** EPCropFragment 의 크롭 컨트롤러 on/off 처리 */
internal class CropControllerCallback(private val fragment: EPCropFragment) : ControllerCallback<EditMenuBase> {
    override suspend fun featureOn(controller: EditMenuBase) {
        // The cast throws ClassCastException if the controller is not a CropProcessor.
        val controller: CropProcessor = controller as CropProcessor
        controller.onStop()
        // await suspends until createModel's Rx result arrives, so the crop callback is set only
        // once the model exists.
        controller.createModel().await()
        val cropCallBack = fragment.createCropCallBack()
        controller.setCropCallBack(cropCallBack)
    }

    override fun featureOff(controller: EditMenuBase) {
        val controller: CropProcessor = controller as CropProcessor
        controller.onStart()
        controller.clearCropCallBack()
        controller.renderContent()
    }
}

/** The crop screen's processor from [factory], bound with the feature through CropControllerCallback. */
internal fun EPCropFragment.fragmentEditController(factory: () -> CropProcessor): com.linecorp.sodacam.android.ep.ControllerLazy<CropProcessor> {
    val callback = CropControllerCallback(this)
    return com.linecorp.sodacam.android.ep.ControllerLazy(
        com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.FragmentOwnerProvider(this),
        unnamed.EditControllerProvider(this),
        unnamed.FragmentFactoryProvider(this),
        object : ControllerCallback<CropProcessor> {
            // Both methods delegate to the single CropControllerCallback created above.
            override suspend fun featureOn(controller: CropProcessor) = callback.featureOn(controller)
            override fun featureOff(controller: CropProcessor) = callback.featureOff(controller)
        },
        factory
    )
}
