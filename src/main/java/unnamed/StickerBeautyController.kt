/*
 * Bridges Kuru engine events to an Rx stream and puts the renderer back into a no-sticker,
 * personal-beauty state. The constructor registers an event filter with the bridge. The filter
 * remembers which accepted event name arrived last and republishes matching payloads on subject.
 * onStart clears the renderer sticker and reapplies the stored beauty flags.
 * onStop refreshes those flags from the engine config, queues beauty off and pushes an
 * empty face result.
 */
package unnamed

import unnamed.EventSignal as FaceDetectResult2
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.sticker.model.BaobabMixedSticker
import com.fendezo.sticker.model.sticker.Sticker
import io.reactivex.subjects.PublishSubject
import kotlin.Pair
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.EventHandler2 as KuruEventHandler
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.StickerSlideController as BaseEffectController
import unnamed.FaceDetectEventHandler as FaceDetectManager

/**
 * Resets the sticker effect and the personal beauty settings, and forwards
 * Kuru engine events to [subject].
 */
class StickerBeautyController(
    renderer: EffectRenderer,
    private val stickerManager: StickerManager,
    kuruEngineEventBridge: KuruEngineEventBridge,
    private val faceDetectManager: FaceDetectManager
) : BaseEffectController(renderer, kuruEngineEventBridge), ControllerLifecycle {

    /**
     * Emits (event name, argument) pairs. As a PublishSubject, it delivers each pair only to
     * subscribers attached before that emission.
     */
    val subject = PublishSubject.create<Pair<String, String>>()

    private var stickerId: Long
    private var beautyFlags: Pair<Boolean, Boolean>

    private val eventFilter = object : KuruEventHandler {
        private var currentName = ""

        override fun apply(name: String, arg: String): String {
            return ""
        }

        // Switches on the name saved by the last accepted isNameForMe call, so it depends on that
        // call coming first. An accepted name with no branch here, such as
        // SimpleEventResponseManager, publishes nothing.
        override fun onEvent(arg: String) {
            when (currentName) {
                "Async.HideProgress" ->
                    subject.onNext(Pair("Async.HideProgress", arg))
                "AifilterLoad" ->
                    subject.onNext(Pair("AifilterLoad", arg))
                "Async.UpdateProgress" ->
                    subject.onNext(Pair("Async.UpdateProgress", arg))
                "Async.SaveImage" ->
                    subject.onNext(Pair("Async.SaveImage", arg))
                "SimpleEventRequestManager" ->
                    subject.onNext(Pair("SimpleEventRequestManager", arg))
                else -> {}
            }
        }

        override fun isNameForMe(name: String): Boolean {
            val handles = name == "SimpleEventRequestManager" ||
                name == "SimpleEventResponseManager" ||
                name == "Async.SaveImage" ||
                name == "AifilterLoad" ||
                name == "Async.UpdateProgress" ||
                name == "Async.HideProgress"

            if (handles) {
                // Only accepted names overwrite the saved one, so a rejected name leaves the
                // previous event's name in place.
                currentName = name
            }
            return handles
        }
    }

    init {
        stickerId = Sticker.NULL.stickerId
        beautyFlags = PairUtils.of(
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
        )
        kuruEngineEventBridge.addListener(eventFilter)
    }

    override fun release() {}

    public override fun onStart() {
        subscriptions().clear()
        val currentId = stickerId

        val nullSticker = BaobabMixedSticker.NULL.sticker
        // The reset runs only while the stored id differs from the null sticker's id. After that,
        // later calls just clear subscriptions.
        if (currentId != nullSticker.stickerId) {
            stickerId = nullSticker.stickerId
            renderer.setSticker(BaobabMixedSticker.NULL, "", onSceneLoaded = {
                KuruEngine.TfliteWrapper.clearLoadedModelsAll()
            })
            renderer.enqueueRenderTask {
                // The block reads beautyFlags when it runs, not when it is queued, so it applies
                // whatever the field holds at that moment.
                renderer.setPersonalBeautyEnabled(beautyFlags.first, beautyFlags.second)
            }
            renderer.requestRender()
        }
    }

    override fun onStop() {
        beautyFlags = PairUtils.of(
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
        )
        renderer.enqueueRenderTask {
            renderer.setPersonalBeautyEnabled(false, false)
        }
        faceDetectManager.eventSubject.onNext(FaceDetectResult2.empty())
        renderer.setNeedFaceDetect(true)
        renderer.requestRender()
    }
}
