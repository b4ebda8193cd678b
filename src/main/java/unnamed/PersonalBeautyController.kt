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

    private fun restoreBeautyParams(hl: PersonalBeautyController) {
        hl.apply {
            renderer.setPersonalBeautyEnabled(personalBeautyFlags.first, personalBeautyFlags.second)
            KuruRenderChainWrapper.PersonalBeauty.resetPersonalBeautyParams()
        }
    }

    override fun onStart() {
        renderer.getEditState().apply {
            editDistortionOn = false
        }.also { _ ->
            renderer.queueEvent {
                restoreBeautyParams(this)
            }
        }
    }

    override fun onStop() {
        faceDetectManager.eventSubject.onNext(FaceDetectResult2.empty())
        personalBeautyFlags = PairUtils.pairOf(KuruEngineWrapper.ServiceConfig.usePersonalBeautyInImage,
                KuruEngineWrapper.ServiceConfig.usePersonalBeautyInSticker)
        if (!KuruEngineWrapper.ServiceConfig.usePersonalBeautyInImage ||
                !KuruEngineWrapper.ServiceConfig.usePersonalBeautyInSticker)
            renderer.setPersonalBeautyEnabled(true, true)
        renderer.getEditState().apply {
            editDistortionOn = true
        }
        renderer.requestRender(true)
    }

    override fun release() {

    }

    private var personalBeautyFlags = PairUtils.pairOf(KuruEngineWrapper.ServiceConfig.usePersonalBeautyInImage,
            KuruEngineWrapper.ServiceConfig.usePersonalBeautyInSticker)

}
