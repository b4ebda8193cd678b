/*
 * Runs the AI-content editing mode of an image editor on top of a Kuru-based effect renderer: it
 * swaps stickers, drives an AI hair-brush mask and forwards engine events to the UI. Most commands
 * are queued onto the renderer's thread and followed by a refresh or render request, and results
 * come back through Rx subjects and Singles. onStop and onStart bracket the mode:
 * activation subscribes to drawn frames to publish undo/redo state, and deactivation clears the
 * brush state and disposes those subscriptions. Kuru events are claimed by name in the handler,
 * then published through eventSubject as name and argument pairs.
 */
package com.fendezo.baobab.editor.image.controller

import android.graphics.Bitmap
import android.view.MotionEvent

import com.linecorp.kuru.VoidType
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.sticker.model.BaobabMixedSticker
import com.fendezo.sticker.model.sticker.Sticker

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await

import unnamed.StickerSlideController as BaseEffectController
import unnamed.RenderPreviewController as BitmapSingles
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.FaceDetectEventHandler as FaceDetectManager
import unnamed.EventSignal as FaceDetectResult2
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.EventHandler2 as KuruEventHandler
import unnamed.PairUtils
import com.linecorp.sodacam.android.utils.addTo

class ImageAiContentsController(
    renderer: EffectRenderer,
    private val stickerManager: StickerManager,
    kuruEngineEventBridge: KuruEngineEventBridge,
    private val faceDetectManager: FaceDetectManager,
    val renderPropertySetter: BitmapSingles
) : BaseEffectController(renderer, kuruEngineEventBridge), ControllerLifecycle {
    /**
     * Snapshot of the two personal-beauty service-config flags, taken at construction and taken
     * again on every activation so config changes made in between are picked up.
     */
    private var personalBeautyFlags = PairUtils.pairOf(
        KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
        KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
    )

    /**
     * Emits (event name, argument) for each claimed Kuru event; being a PublishSubject,
     * subscribers only see events sent after they subscribe.
     */
    val eventSubject: PublishSubject<Pair<String, String>> = PublishSubject.create()
    private var stickerId: Long = Sticker.NULL.stickerId
    /**
     * Cold Single: nothing happens until it is subscribed, and each subscription repeats the whole
     * sticker switch; it succeeds on the first render after the sticker is set.
     */
    fun createStickerSingle(sticker: BaobabMixedSticker, path: String, runnable: Runnable? = null): Single<VoidType> =
        Single.create<VoidType> { emitter ->
            stickerId = sticker.sticker.stickerId
            // The queued block reads the stickerId field when it runs on the render thread, not
            // when it was queued, so if another call overwrites the field first, the newer id is
            // applied.
            renderer.enqueueRenderTask {
                updateStickerId(stickerId)
                val kuruConfig = sticker.sticker.kuruConfig
                kuruConfig.encryptionPrefix = "<ENCRYPTION_PREFIX>"
                KuruEngineWrapper.setKuruConfig(kuruConfig)
            }

            renderer.setSticker(sticker, path)

            // The optional runnable runs on the caller's thread, after setSticker and before the
            // completing render is requested.
            runnable?.run()

            // Completes once the renderer has drawn with the new sticker
            renderer.requestRender {
                // Skips emitting when the subscriber has already disposed before the frame
                // finished.
                if (emitter.isDisposed) return@requestRender

                emitter.onSuccess(VoidType.I)
            }
        }

    /**
     * Limits the engine's touch handling to the given sticker; called on the render thread.
     */
    private fun updateStickerId(id: Long) {
        KuruEngine.EngineStatus.stickerIdForTouchEventFiltering(id)
    }

    private fun startProcessing() {
        renderer.setProgressVisible(true)
    }

    private fun finishProcessing() {
        renderer.setProgressVisible(false)
    }

    private fun bitmapHolder(): BitmapSingles = renderPropertySetter

    private fun resetStickerId() {
        stickerId = BaobabMixedSticker.NULL.sticker.stickerId
    }

    private val kuruEventHandler = object : KuruEventHandler {
        private var eventName = ""
        override fun isNameForMe(name: String): Boolean {
            // A match also stores the name, because onEvent receives only the argument and must
            // pair it with the last name claimed here.
            val isForMe = name == "SimpleEventRequestManager"
                    || name == "SimpleEventResponseManager"
                    || name == "Async.SaveImage"
                    || name == "AifilterLoad"
                    || name == "Async.UpdateProgress"
                    || name == "Async.HideProgress"
                    || name == "Async.ShowProgress"

            if (isForMe) {
                eventName = name
            }

            return isForMe
        }

        override fun apply(name: String, arg: String): String {
            return ""
        }

        // Uses whichever name the most recent successful isNameForMe stored, so a correct pair
        // depends on that call preceding each event.
        override fun onEvent(arg: String) {
            eventSubject.onNext(Pair(eventName, arg))
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so kuruEventHandler must
     * stay declared above this block or a null handler would be registered.
     */
    init {
        kuruEngineEventBridge.addListener(kuruEventHandler)
    }

    /**
     * Turns off hair-brush editing and highlight on the render thread, then clears disposables,
     * which ends the drawn-frame subscription from onStop and any running runEditFlow chain.
     */
    override fun onStart() {
        stickerId = Sticker.NULL.stickerId
        createStickerSingle(BaobabMixedSticker.NULL, "", Runnable {
            KuruEngine.TfliteWrapper.clearLoadedModelsAll()
        }).subscribe()
        renderer.enqueueRenderTask {
            renderer.renderParam.editAIHairBrushOn = false

            renderer.filterChainKuru.chain.setShowHighlightBrush(false)
        }

        requestRender()

        disposables.clear()
    }

    /**
     * Start as false and replay the latest value, so a new subscriber gets the current undo/redo
     * state at once.
     */
    private val undoableSubject = BehaviorSubject.createDefault(false)
    private val redoableSubject = BehaviorSubject.createDefault(false)

    private val disposables = CompositeDisposable()

    override fun onStop() {
        personalBeautyFlags = PairUtils.pairOf(
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage,
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
        )
        // Publishes an empty face result so listeners start this mode without stale detection
        // data.
        faceDetectManager.eventSubject.onNext(FaceDetectResult2.empty())
        renderer.enqueueRenderTask { renderer.renderParam.editAIHairBrushOn = true }

        //MARK : onRendered Listener
        renderer.updateSignal
            .filter { renderer.renderParam.editAIHairBrushOn }
            .subscribe {
                undoableSubject.onNext(renderer.filterChainKuru.chain.isUndoableAIHairBrushMask())
                redoableSubject.onNext(renderer.filterChainKuru.chain.isRedoableAIHairBrushMask())
            }.addTo(disposables)

        renderer.requestRender()
    }

    fun resetSticker(): Single<VoidType> {
        resetStickerId()
        return createStickerSingle(BaobabMixedSticker.NULL, "")
    }

    /**
     * doApply lets callers queue several brush settings and refresh once, passing true only on the
     * last call.
     */
    fun setEraserMode(eraserMode: Boolean, doApply: Boolean) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setAIHairBrushMaskEraserMode(eraserMode) }
        if (doApply) requestRender()
    }

    fun setHighlightBrush(highlightBrush: Boolean, doApply: Boolean) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setShowHighlightBrush(highlightBrush) }
        if (doApply) requestRender()
    }

    fun setTouchOffMode(touchOffMode: Boolean, doApply: Boolean) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setAIHairBrushMaskTouchOffMode(touchOffMode) }
        if (doApply) requestRender()
    }

    fun sendEvent(name: String, arg: String) {
        renderer.enqueueRenderTask { renderer.eventPoster().postEventToKuru(name, arg) }
        requestRender()
    }

    fun redoHairBrushMask() {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.redoAIHairBrushMask() }
        requestRender()
    }

    fun undoHairBrushMask() {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.undoAIHairBrushMask() }
        requestRender()
    }

    fun setMaskScale(maskScale: Float) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setAIHairBrushMaskScale(maskScale) }
        requestRender()
    }

    fun undoableObservable(): Observable<Boolean> = undoableSubject

    fun redoableObservable(): Observable<Boolean> = redoableSubject

    /**
     * Refreshes only when the base controller reports the event was handled; the result passes
     * through unchanged.
     */
    override fun onTouchDown(event: MotionEvent): Boolean {
        return super.onTouchDown(event).also {
            if (it) requestRender()
        }
    }

    override fun onTouchMove(event: MotionEvent): Boolean {
        return super.onTouchMove(event).also {
            if (it) requestRender()
        }
    }

    override fun onTouchUp(e: MotionEvent): Boolean {
        return super.onTouchUp(e).also {
            if (it) requestRender()
        }
    }

    // Emits once the renderer has drawn the given number of frames
    private fun waitForDrawnItems(count: Long): Single<Unit> =
        renderer.updateSignal.take(count).toList().map { }

    /**
     * Cold Single that sets the edit flag on the render thread and succeeds when the next
     * requested render completes.
     */
    fun createEditModeSingle(editOn: Boolean): Single<VoidType> =
        Single.create<VoidType> { emitter ->
            renderer.enqueueRenderTask { renderer.renderParam.editAIHairBrushOn = editOn }

            renderer.requestRender {
                emitter.onSuccess(VoidType.I)
            }
        }

    /**
     * For example, drawnCount 2 and renderCount 1: rendering is locked, unlocked after two drawn
     * frames, and processing finishes after one more frame. If either wait fails, finishProcessing
     * is skipped and the error handler does nothing with it.
     */
    fun runEditFlow(drawnCount: Long, renderCount: Long) {
        setRenderLocked(true)
        startProcessing()
        waitForDrawnItems(drawnCount)
            .doOnSuccess {
                setRenderLocked(false)
            }
            .flatMap {
                waitForDrawnItems(renderCount)
            }
            .doOnSuccess {
                finishProcessing()
            }
            .subscribe(
                {

                },
                {

                }
            ).addTo(disposables)
    }

    /**
     * Suspends until the bitmap update completes, so the render request that follows draws the new
     * bitmap.
     */
    /** Puts [bitmap] (the cached original) back as the edited image: the AI face screen's name for replaceBitmap. */
    suspend fun restoreBitmap(bitmap: Bitmap) = replaceBitmap(bitmap)

    /** The edited image's size as the renderer draws it (its texture size). */
    val imageSize: com.linecorp.kale.android.filter.oasis.filter.utils.Size get() = renderer.previewSize

    suspend fun replaceBitmap(bitmap: Bitmap) {
        bitmapHolder().run {
            updateBitmap(bitmap).await()
        }
        renderer.requestRender()
    }

    /**
     * Cold flow that, once collected, publishes undo/redo state on every drawn frame regardless of
     * the edit flag, and keeps running for as long as drawnEvents keeps emitting.
     */
    private fun getDrawnNotifier(): Flow<Unit> = flow {
        renderer.updateSignal.asFlow()
            .collect {
                undoableSubject
                    .onNext(renderer.filterChainKuru.chain.isUndoableAIHairBrushMask())
                redoableSubject
                    .onNext(renderer.filterChainKuru.chain.isRedoableAIHairBrushMask())
            }
    }
}
