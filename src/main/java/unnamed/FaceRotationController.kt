/*
 * Applies per-face pitch, yaw and roll angles to the renderer's chain while face rotation editing
 * is on. Each angle change is merged into that face's parameter in rotationParams and pushed to
 * the chain inside a render task, followed by a render request. activate turns the feature on and
 * asks the renderer for face detection. deactivate forgets all stored angles and resets personal
 * beauty parameters.
 */
package unnamed

import com.linecorp.kuru.KuruRenderChain
import com.linecorp.kuru.KuruRenderChainWrapper
import com.fendezo.baobab.editor.image.beauty.FaceAngleBeautyType
import com.linecorp.kuru.attribute.Releasable as Releasable2

class FaceRotationController(
    renderer: ImageEditRenderer,
    kuruEngineEventBridge: EngineEventHandler,
    private val faceDetectManager: FaceDetectEventHandler
) : StickerSlideController(renderer, kuruEngineEventBridge),
    Releasable2,
    FocusController {

    /**
     * Both lazies read the renderer property on first access and keep the object returned then for
     * every later call.
     */
    private val renderParamLazy = lazy { loadRenderParam(renderer) }
    private val renderChainLazy = lazy { loadRenderChain(renderer) }
    /**
     * Keyed by face id. A stored parameter carries all three angles, so changing one axis keeps
     * the other two.
     */
    private val rotationParams = HashMap<Int, KuruRenderChainWrapper.FaceRotationParam?>()

    private fun getRenderChain(): KuruRenderChain {
        return renderChainLazy.value
    }

    private fun getRenderParam(): KuruRenderChainWrapper.RenderParam {
        return renderParamLazy.value
    }

    fun getFaceDetectState() = faceDetectManager.getDetectState()

    /** The face detections of the image, from the first one the detector reports on. */
    fun getFaceDetectData(): io.reactivex.Observable<FaceDetectData> = faceDetectManager.getFilteredEvents()

    override fun setProgress(trackId: Int, type: FaceAngleBeautyType, value: Float) = setFaceRotation(trackId, type, value)

    fun setFaceRotation(faceId: Int, beauty: FaceAngleBeautyType, r: Float) {
        // The flag is read on the calling thread, while activate and deactivate change it inside
        // render tasks, so it reflects only tasks that have already run. Face id -1 is always
        // ignored.
        if (!getRenderParam().editFaceRotationOn || faceId == -1) {
            return
        }
        renderer.enqueueRenderTask {
            // getOrPut also replaces a stored null, so the let block always receives a parameter.
            rotationParams.getOrPut(faceId) { KuruRenderChainWrapper.FaceRotationParam() }?.let { rotationParam: KuruRenderChainWrapper.FaceRotationParam ->
                when (beauty) {
                    FaceAngleBeautyType.VERTICAL -> {
                        rotationParam.degreePitch = r
                    }
                    FaceAngleBeautyType.HORIZONTAL -> {
                        rotationParam.degreeYaw = r
                    }
                    FaceAngleBeautyType.ROTATE -> {
                        rotationParam.degreeRoll = r
                    }
                    else -> {}
                }
                // Runs for every beauty type, including types that set no angle, and sends the
                // face's whole current parameter.
                getRenderChain().chain.setFaceRotationParam(faceId, rotationParam)
            }
        }
        requestRender()
    }

    override fun deactivate() {
        // Cleared at once on the calling thread, so the next change for any face starts from a
        // newly created parameter.
        rotationParams.clear()
        renderer.enqueueRenderTask {
            getRenderParam().editFaceRotationOn = false
            KuruRenderChainWrapper.PersonalBeauty.resetPersonalBeautyParams()
        }
    }

    override fun activate() {
        renderer.enqueueRenderTask {
            renderer.setNeedFaceDetect(true)
            getRenderParam().editFaceRotationOn = true
        }
    }

    override fun release() {
    }

    companion object {
        private fun loadRenderParam(renderer: ImageEditRenderer): KuruRenderChainWrapper.RenderParam {
            return renderer.renderParam
        }

        private fun loadRenderChain(renderer: ImageEditRenderer): KuruRenderChain {
            return renderer.filterChainKuru
        }
    }
}
