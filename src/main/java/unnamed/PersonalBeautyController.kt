/*
 * Switches the image renderer between an edit-distortion mode and its normal personal beauty
 * settings as the controller stops and starts. onStop clears face detection by emitting an empty
 * result and saves the service's image and sticker personal beauty flags. It also forces both
 * flags on if either was off, turns edit distortion on and requests a render. onStart turns edit
 * distortion off and queues a render task that restores the saved flags and resets the personal
 * beauty parameters.
 */
package unnamed

import unnamed.EventSignal as FaceDetectResult2
import com.linecorp.kuru.KuruEngineWrapper
import com.linecorp.kuru.KuruRenderChainWrapper
import com.fendezo.baobab.editor.image.controller.BaseImageController
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.FaceDetectEventHandler as FaceDetectManager

class PersonalBeautyController(renderer: EffectRenderer, private val beautyModuleBridge: BeautyModuleBridge,
                               private val faceDetectManager: FaceDetectManager) : BaseImageController(renderer), ControllerLifecycle {

    /**
     * Restores the flags saved by the last onStop, or the values read at construction if onStop
     * has not run.
     */
    private fun restoreBeautyParams(hl: PersonalBeautyController) {
        hl.apply {
            renderer.setPersonalBeautyEnabled(personalBeautyFlags.first, personalBeautyFlags.second)
            KuruRenderChainWrapper.PersonalBeauty.resetPersonalBeautyParams()
        }
    }

    override fun onStart() {
        renderer.renderParam.apply {
            editDistortionOn = false
        }.also { _ ->
            renderer.enqueueRenderTask {
                restoreBeautyParams(this)
            }
        }
    }

    override fun onStop() {
        faceDetectManager.eventSubject.onNext(FaceDetectResult2.empty())
        // Saved before being overwritten below, so the next onStart can put back the service's own
        // settings.
        personalBeautyFlags = PairUtils.pairOf(KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
                KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker)
        if (!KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage ||
                !KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker)
            renderer.setPersonalBeautyEnabled(true, true)
        renderer.renderParam.apply {
            editDistortionOn = true
        }
        renderer.requestRender(true)
    }

    override fun release() {

    }

    private var personalBeautyFlags = PairUtils.pairOf(KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker)

}
