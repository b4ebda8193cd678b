/*
 * Drives sticker rendering for AI flash image editing on an EditorRenderer: renderSticker records
 * the current sticker id, queues engine configuration with queueEvent, loads the sticker and
 * completes once the requested frame has been drawn. Kuru engine events from a fixed set of names
 * are relayed through eventSubject as name and payload pairs. onStop reactivates the renderer,
 * requests face detection and publishes hair brush undo and redo availability after each frame.
 * release clears the sticker and loaded models, turns the hair brush off and disposes the onStop
 * subscriptions.
 */
package com.fendezo.baobab.editor.image.controller

import com.linecorp.kuru.VoidType
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.sticker.model.BaobabMixedSticker
import com.fendezo.sticker.model.sticker.Sticker

import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await

import unnamed.AiFlashRenderController
import unnamed.StickerSlideController as BaseKuruController
import unnamed.EditorBitmapProvider
import unnamed.ImageEditRenderer as EditorRenderer
import unnamed.FaceDetectEventHandler as FaceDetectManager
import unnamed.FaceDetectRequest
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.EventHandler2 as KuruEventListener
import com.linecorp.sodacam.android.utils.addTo
import io.reactivex.disposables.CompositeDisposable as ea2
import io.reactivex.subjects.BehaviorSubject as gf0
import io.reactivex.Single as ria

class ImageAiFlashController(
    renderer: EditorRenderer,
    private val stickerManager: StickerManager,
    kuruEngineEventBridge: KuruEngineEventBridge,
    private val faceDetectManager: FaceDetectManager
) : BaseKuruController(renderer, kuruEngineEventBridge), AiFlashRenderController, EditorBitmapProvider {

    /**
     * Read at construction and again in every onStop, so changes to the two ServiceConfig flags
     * take effect when the editor resumes.
     */
    private var personalBeautyFlags = Pair(
        KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
        KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
    )

    private val eventSubject = PublishSubject.create<Pair<String, String>>()
    /**
     * Id of the sticker last passed to renderSticker; setSliderValues compares against it to
     * decide whether new values go to the engine right away.
     */
    private var stickerId: Long = Sticker.NULL.stickerId
    /**
     * Updated only from the render subscription made in onStop, and only while the hair brush is
     * on.
     */
    private val undoableSubject = gf0.createDefault(false)
    private val redoableSubject = gf0.createDefault(false)

    private val disposables = ea2()
    val eventSubjectValue get() = eventSubject

    private val eventListener = object : KuruEventListener {
        // Written by isNameForMe and read by onEvent, so each payload is paired with the name most
        // recently claimed.
        private var eventName = ""

        // Claims the handled events and remembers the name for the payload that follows.
        override fun isNameForMe(name: String): Boolean {
            // Names must match exactly; any other name returns false and leaves eventName
            // unchanged.
            val result = name == "SimpleEventRequestManager" ||
                    name == "SimpleEventResponseManager" ||
                    name == "Async.SaveImage" ||
                    name == "AifilterLoad" ||
                    name == "Async.UpdateProgress" ||
                    name == "Async.HideProgress" ||
                    name == "Async.ShowProgress"

            if (result) {
                eventName = name
            }
            return result
        }

        // Always returns an empty string, whatever the name and argument.
        override fun apply(name: String, arg: String): String {
            return ""
        }

        override fun onEvent(arg: String) {
            eventSubject.onNext(Pair(eventName, arg))
        }
    }

    /**
     * Registered at construction, so events are relayed even before the first onStop.
     */
    init {
        kuruEngineEventBridge.addListener(eventListener)
    }

    override fun observeRenderEvents(): Flow<Unit> =
        renderer.updateSignal.map { }.asFlow()

    override suspend fun getBitmap(width: Int, height: Int, rotation: Int) =
        captureBitmap(width, height, rotation, true).await()

    override suspend fun getStickerValue(stickerId: Long, key: String) =
        renderer.readStickerValue(stickerId, key)

    override fun onStop() {
        personalBeautyFlags = Pair(
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
        )

        faceDetectManager.requestSubject().onNext(FaceDetectRequest.Companion.create())
        renderer.enqueueRenderTask {
            renderer.renderParam.editAIHairBrushOn = true
        }

        // Frames pass only while editAIHairBrushOn is set; each one republishes undo and redo
        // state from the engine chain.
        disposables.clear()
        renderer.updateSignal.filter {
            renderer.renderParam.editAIHairBrushOn
        }.subscribe {
            undoableSubject.onNext(renderer.filterChainKuru.chain.isUndoableAIHairBrushMask)
            redoableSubject.onNext(renderer.filterChainKuru.chain.isRedoableAIHairBrushMask)
        }.addTo(disposables)
        // Forces a frame straight away, which also feeds the subscription above.
        renderer.requestRender()
    }

    private fun resetStickerId() {
        stickerId = BaobabMixedSticker.NULL.sticker.stickerId
    }

    fun clearSticker(): ria<VoidType> {
        resetStickerId()
        return renderSticker(BaobabMixedSticker.NULL, "")
    }

    /**
     * activate, setFloatArray and endOfConfig must run in this order; this is only called inside
     * queueEvent.
     */
    private fun applySliderValues(stickerId: Long, values: FloatArray) {
        KuruEngine.StickerConfig.activate(stickerId, "")
        KuruEngine.StickerConfig.LuaData.setFloatArray("_sliders", values)
        KuruEngine.StickerConfig.endOfConfig()
    }

    fun setSliderValues(stickerId: Long, values: FloatArray) {
        // Copied so that later changes to the caller's array cannot alter the values queued for
        // the render thread.
        val copiedValues = values.copyOf()
        setKuruLuaSlidersValues(stickerId, "_sliders", copiedValues)
        // For any other id only setKuruLuaSlidersValues runs; nothing is queued or rendered.
        if (stickerId == this.stickerId) {
            renderer.enqueueRenderTask {
                applySliderValues(stickerId, copiedValues)
            }
            renderer.requestRender()
        }
    }

    fun renderWithPassthrough(
        stickerRootPath: String,
        passthroughSticker: BaobabMixedSticker,
        onDraw: EditorRenderer.() -> Unit
    ): ria<VoidType> {
        // For BaobabMixedSticker.NULL the chain completes at once without rendering; otherwise it
        // renders the passthrough sticker with onDraw.
        return ria.just(VoidType.I).u {
            if (passthroughSticker == BaobabMixedSticker.NULL) {
                ria.just(VoidType.I)
            } else {
                renderSticker(passthroughSticker, stickerRootPath, onDraw)
            }
        }
    }

    fun renderSticker(
        sticker: BaobabMixedSticker,
        path: String,
        onDraw: EditorRenderer.() -> Unit = {},
        onBeforeWriteGifData: Runnable? = null
    ): ria<VoidType> = ria.create<VoidType> { emitter ->
        stickerId = sticker.sticker.stickerId
            renderer.enqueueRenderTask {
                onDraw(renderer)
                applyKuruLuaValues(stickerId)
                val kuruConfig = sticker.sticker.kuruConfig
                kuruConfig.encryptionPrefix = "<encryption-prefix>"
                KuruEngineWrapper.setKuruConfig(kuruConfig)
            }
            renderer.loadSticker(sticker, path)
            if (onBeforeWriteGifData != null) {
                onBeforeWriteGifData.run()
            }
            // Success is signaled from the render callback and skipped if the emitter was
            // disposed, so a cancelled caller gets no result.
            renderer.requestRender {
                if (!emitter.isDisposed) {
                    emitter.onSuccess(VoidType.I)
                }
        }
    }

    /**
     * Clears the sticker with a draw hook that drops all loaded TFLite models, turns the hair
     * brush off on the render thread, then frees resources and disposes subscriptions.
     */
    override fun release() {
        stickerId = Sticker.NULL.stickerId
        renderSticker(BaobabMixedSticker.NULL, "") {
            KuruEngine.TfliteWrapper.clearLoadedModelsAll()
        }.subscribe()

        renderer.enqueueRenderTask {
            // With this flag off, the onStop filter stops passing frames, so undo and redo
            // states are no longer updated.
            renderer.renderParam.editAIHairBrushOn = false
            renderer.filterChainKuru.chain.setShowHighlightBrush(false)
        }
        clearResources()
        disposables.clear()
    }
}
