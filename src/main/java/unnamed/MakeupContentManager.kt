/*
 * Tracks the makeup applied to each detected face and drives the beauty bridge and the renderer.
 * appliedContents maps a face index to a per-Makeup AppliedMakeupContent, which
 * getAppliedMakeupContent creates on first lookup. revertAppliedMakeup walks the currently
 * detected faces. It reverts and clears each entry that is not None on the bridge and marks it
 * None. It then drops the whole map, so later lookups start from fresh defaults.
 */
package unnamed

import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.common.beauty.domain.model.Content
import com.fendezo.common.beauty.domain.model.LipContent
import com.fendezo.common.beauty.domain.model.Makeup
import com.fendezo.common.beauty.domain.model.SubContent
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

class MakeupContentManager(
    renderer: ImageEditRenderer,
    private val stickerManager: StickerManager,
    private val beautyModuleBridge: BeautyModuleBridge,
    kuruEngineEventBridge: EngineEventHandler,
    private val faceDetectManager: FaceDetectEventHandler,
) : MakeupEffectPresenter(renderer, stickerManager, beautyModuleBridge, kuruEngineEventBridge, faceDetectManager),
    EditLifecycle {
    private val sliderValueKey2 = "stickerSliderValue"
    private val appliedContents = mutableMapOf<Int, ConcurrentHashMap<Makeup, AppliedMakeupContent>>()

    private fun revertAppliedMakeup(renderAfter: Boolean, notifyBridge: Boolean) {
        // Only faces the detector currently reports are reverted on the bridge; entries stored for
        // other face indices are simply discarded by the clear() below.
        getFaceIndices().forEach { number ->
            val face = number.toInt()
            appliedContents[face]?.let { typeDetail ->
                typeDetail.keys.forEach { type ->
                    typeDetail[type]?.let { content ->
                        // skip content that is already set to None
                        if (content.getContent().id != ContentDefaults.none().id) {

                            // The revert comes before the clear; clearAppliedMakeup always passes
                            // notifyBridge as false.
                            beautyModuleBridge.revertMakeup(face, type, notifyBridge)
                            beautyModuleBridge.clearMakeup(face, type)

                            // set to None
                            content.setContent(ContentDefaults.none())
                        }
                    }
                }
            }
        }
        appliedContents.clear()
        // Rendering is optional so callers can batch this with other changes before drawing.
        if (renderAfter) render()
    }

    override fun clearAppliedMakeup(renderAfter: Boolean) {
        revertAppliedMakeup(renderAfter, false)
    }

    override fun getAppliedMakeupContent(faceIndex: Int, makeup: Makeup): AppliedMakeupContent {
        val faceSet = appliedContents.getOrPut(faceIndex, { ConcurrentHashMap() })
        var appliedContent = faceSet[makeup]
        // Example: the first lookup for face 0 and a makeup stores a new entry with
        // makeup.getDefaultValue(false) and the makeup's first sub-content, or SubContent.NONE if
        // it has none; later lookups return that same object.
        if (appliedContent == null) {
            appliedContent = AppliedMakeupContent()
            appliedContent.setValue(makeup.getDefaultValue(false))

            val subContents = getMakeupSubContents(makeup)
            appliedContent.setSubContent(if (subContents.isNotEmpty()) subContents[0] else SubContent.NONE)
            faceSet[makeup] = appliedContent
        }
        return appliedContent
    }

    override fun onStop() {
        enableMakeup(true)
    }

    override fun resetAppliedContent(
        appliedMakeupContent: AppliedMakeupContent,
        makeup: Makeup,
        content: Content,
    ) {
        // Only the stored value goes back to its initial value; the makeup and content arguments
        // are not used here.
        appliedMakeupContent.setValue(appliedMakeupContent.getInitialValue())
    }

    override fun setMakeupEnabled(enabled: Boolean) {
        getFaceIndices().forEach { number ->
            beautyModuleBridge.setMakeupEnabled(number.toInt(), enabled)
        }
    }

    fun applyLipContent(faceIndex: Int, lipContent: LipContent) {
        Objects.toString(lipContent)
        // The current isApplied() state is forwarded with the lip content, and a render is
        // requested immediately afterwards.
        beautyModuleBridge.applyLipContent(faceIndex, lipContent, isApplied())
        renderer.requestRender()
    }

    fun getFaceIndices(): List<Number> {
        return faceDetectManager.getDetectedFaces().getIndices()
    }

    fun updateMaleMakeupOptimization(enabled: Boolean) {
        // The device-config change runs as a queued render task, and render() follows so the new
        // setting takes effect in a frame.
        renderer.enqueueRenderTask {
            renderer.engine.deviceConfig.maleMakeupOptimization = enabled
            renderer.engine.updateDeviceConfig()
        }
        render()
    }
}
