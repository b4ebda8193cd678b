/*
 * Drives sticker editing on a shared effect renderer: it swaps the active sticker, pushes slider
 * values into the engine's Lua data, tracks AI hair-brush undo and redo availability, and forwards
 * selected engine events. Engine work is queued onto the render thread through queueEvent. The
 * controller keeps the current stickerId so that slider updates reach the engine only for the
 * sticker that is applied. Sticker changes are lazy Singles that succeed after a requested render
 * completes. Subscriptions are collected in one CompositeDisposable, which release disposes.
 */
package unnamed

import unnamed.EventSignal as FaceDetectResult2
import com.linecorp.kuru.VoidType
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.sticker.model.BaobabMixedSticker
import com.fendezo.sticker.model.sticker.Sticker
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlin.Pair
import com.linecorp.sodacam.android.utils.addTo
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.EventHandler2 as KuruEventHandler
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.StickerSlideController as BaseEffectController
import unnamed.FaceDetectEventHandler as FaceDetectManager

class StickerEditController(
    renderer: EffectRenderer,
    private val stickerManager: StickerManager,
    kuruEngineEventBridge: KuruEngineEventBridge,
    private val faceDetectManager: FaceDetectManager
) : BaseEffectController(renderer, kuruEngineEventBridge), ControllerLifecycle {

    override fun onStop() {
        // Re-reads the service flags each time editing starts, because the field initializer
        // captured them only once, at construction.
        beautyConfig = PairUtils.createPair(
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
        )
        // Publishes an empty detection result so that editing starts with no faces left over from
        // earlier detection.
        faceDetectManager.eventSubject.onNext(FaceDetectResult2.empty())
        renderer.enqueueRenderTask { renderer.renderParam.editAIHairBrushOn = true }
        // After each frame with the hair brush on, re-reads the chain's undo and redo state.
        // Frames rendered with the brush off leave the last published flags unchanged.
        renderer.updateSignal
            .filter { renderer.renderParam.editAIHairBrushOn }
            .subscribe {
                undoableHairBrushSubject.onNext(renderer.filterChainKuru.chain.isUndoableAIHairBrushMask)
                redoableHairBrushSubject.onNext(renderer.filterChainKuru.chain.isRedoableAIHairBrushMask)
            }
            .addTo(disposables)
        renderer.requestRender()
    }

    private var beautyConfig: Pair<Boolean, Boolean> = PairUtils.createPair(
        KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
        KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
    )

    override fun release() {
        // Cleared first, so slider updates for the previous sticker no longer match and stop
        // reaching the engine.
        stickerId = Sticker.NULL.stickerId
        createStickerSingle(BaobabMixedSticker.NULL, "") {
            KuruEngine.TfliteWrapper.clearLoadedModelsAll()
        }.subscribe()
        renderer
            .enqueueRenderTask {
                // Both changes run on the render thread, so the engine state is not touched from
                // the caller's thread.
                renderer.renderParam.editAIHairBrushOn = false
                renderer.filterChainKuru.chain.setShowHighlightBrush(false)
            }
        resetState()
        // Stops the frame subscriptions from onStop and reloadStickerAsync. A disposed
        // CompositeDisposable immediately disposes anything added to it later.
        disposables.dispose()
        kuruEngineEventBridge.removeListener(eventListener)
    }

    fun getLuaEventSubject() = luaEventSubject

    /**
     * Emits (event name, argument) pairs. PublishSubject keeps no history, so only subscribers
     * present at emission receive them.
     */
    private val luaEventSubject = PublishSubject.create<Pair<String, String>>()
    private val eventListener: KuruEventHandler = object : KuruEventHandler {
        // onEvent gets only the argument, so it is paired with whichever name last passed
        // isNameForMe.
        private var lastEventName: String = ""
        // No result is ever handed back to the engine.
        override fun apply(name: String, arg: String): String = ""
        override fun onEvent(arg: String) {
            luaEventSubject.onNext(lastEventName to arg)
        }

        // Accepts the listed engine events and remembers the last accepted name
        override fun isNameForMe(name: String): Boolean {
            val result =
                arrayOf(
                    "SimpleEventRequestManager",
                    "SimpleEventResponseManager",
                    "Async.SaveImage",
                    "AifilterLoad",
                    "Async.UpdateProgress",
                    "Async.HideProgress",
                    "Async.ShowProgress"
                )
                    .contains(name)

            // Only accepted names are stored, so a rejected event does not overwrite the name used
            // by onEvent.
            if (result) {
                lastEventName = name
            }

            return result
        }
    }

    /**
     * On subscription, stickerId is updated right away, and the engine config and onStickerChanged
     * are queued for the render thread. changeSticker and the callback run on the subscribing
     * thread, and the Single succeeds once the requested render reports success.
     */
    fun createStickerSingle(
        sticker: BaobabMixedSticker,
        path: String,
        afterStickerChange: Runnable? = null
    ): Single<VoidType> =
        Single.create { emitter ->
            this.stickerId = sticker.sticker.stickerId
            renderer.enqueueRenderTask {
                onStickerChanged(this.stickerId)
                val config = sticker.sticker.kuruConfig
                config.encryptionPrefix = "ENCRYPTION_PREFIX_PLACEHOLDER"
                KuruEngineWrapper.setKuruConfig(config)
            }
            renderer.setSticker(
                sticker,
                path
            )
            // Runs after changeSticker but before the render request. For example, release uses it
            // to clear loaded models.
            afterStickerChange?.run()
            renderer.requestRender(postRenderTask = {
                if (emitter.isDisposed) {
                    return@requestRender
                }
                emitter.onSuccess(VoidType.I)
            })
        }

    private fun resetStickerId() {
        this.stickerId = BaobabMixedSticker.NULL.sticker.stickerId
    }

    /**
     * The id is reset eagerly when this is called, while the returned Single does nothing until it
     * is subscribed.
     */
    fun resetSticker() = resetStickerId().let {
        createStickerSingle(BaobabMixedSticker.NULL, "")
    }

    /**
     * Both flags start false. BehaviorSubject replays the latest value to new subscribers.
     */
    private val undoableHairBrushSubject = BehaviorSubject.createDefault(false)
    private val redoableHairBrushSubject = BehaviorSubject.createDefault(false)
    private val disposables = CompositeDisposable()

    /**
     * Identifies the applied sticker. setSliderValues compares against it before touching the
     * engine.
     */
    private var stickerId: Long = Sticker.NULL.stickerId

    /**
     * Registered at construction, so matching engine events are forwarded even before onStop, until
     * release removes it.
     */
    init {
        kuruEngineEventBridge.addListener(eventListener)
    }

    /**
     * Loading is cleared when the first wait ends, and onReloadFinished fires after the second.
     * Errors are swallowed by the empty handler.
     */
    fun reloadStickerAsync(oldStickerId: Long, newStickerId: Long) {
        setLoading(true)
        onReloadStarted()

        // Completes once the given number of frames has been rendered
        val oldAssetList =
            renderer.updateSignal.take(oldStickerId).toList().map { }

        val oldDisposable =
            oldAssetList
                .doOnSuccess { setLoading(false) }
                .flatMap {
                    // Created inside flatMap, so this wait begins only after the first one
                    // completes.
                    val newAssetList =
                        renderer.updateSignal.take(newStickerId).toList().map { }
                    newAssetList
                }
                .doOnSuccess { onReloadFinished() }
                .subscribe({}, {})

        oldDisposable.addTo(disposables)
    }

    fun setSliderValues(stickerId: Long, values: FloatArray) {
        // Copying keeps the caller's later edits to the array out of the stored and queued values.
        val valueArray = values.copyOf()
        // Stored for any sticker id, but the engine is updated only when that id is the active
        // one.
        setLuaData(stickerId, "_sliders", valueArray)
        if (stickerId == this.stickerId) {
            renderer.enqueueRenderTask {
                privateApplySliders(stickerId, valueArray)
            }
            renderer.requestRender()
        }
    }

    private fun privateApplySliders(stickerId: Long, values: FloatArray) {
        // The Lua write sits between onStop and endOfConfig, which ties it to that sticker's
        // config. This method is only called from a queued render-thread event.
        KuruEngine.StickerConfig.activate(stickerId, "")
        KuruEngine.StickerConfig.LuaData.setFloatArray("_sliders", values)
        KuruEngine.StickerConfig.endOfConfig()
    }
}
