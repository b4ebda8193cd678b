/*
 * Drives an AI hair brush editing mode on an effect renderer. Most methods queue a change to the
 * renderer's filter chain or render options, then request a render so the change is drawn. Rx
 * Singles wrap queued work such as texture upload, GL read-back, sticker loading and brush-mode
 * toggling, and succeed only from inside the queued block or a render callback. onStop
 * subscribes to render completion and copies the chain's undo/redo flags and stroke counts into
 * BehaviorSubjects that callers observe, and onStart turns brush editing off and loads the null
 * sticker. Kuru engine events this controller accepts reach callers through eventSubject.
 */
package com.fendezo.baobab.editor.image.controller

import android.graphics.Bitmap
import android.view.MotionEvent

import com.linecorp.kuru.VoidType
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
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await

import unnamed.StickerSlideController as BaseEffectController
import unnamed.RenderPreviewController as BitmapSingles
import unnamed.BitmapUtils2 as BitmapTransformer
import unnamed.EditLifecycle as ControllerLifecycle
import unnamed.ImageEditRenderer as EffectRenderer
import unnamed.FaceDetectEventHandler as FaceDetectManager
import unnamed.EventSignal as FaceDetectResult2
import unnamed.GlProgramFactory as GlTextureLoader
import unnamed.EngineEventHandler as KuruEngineEventBridge
import unnamed.EventHandler2 as KuruEventHandler
import unnamed.Logger5 as Logger
import com.linecorp.kuru.attribute.Releasable
import unnamed.requireValue
import com.linecorp.sodacam.android.utils.addTo

/**
 * Controller for the AI hair brush screen; it registers its Kuru event handler on the bridge as
 * soon as it is constructed.
 */
class ImageAiHairController(
    renderer : EffectRenderer,
    private val stickerManager : StickerManager,
    kuruEngineEventBridge: KuruEngineEventBridge,
    private val faceDetectManager : FaceDetectManager,
    private val renderPropertySetter: BitmapSingles,
) : BaseEffectController(renderer, kuruEngineEventBridge), ControllerLifecycle, Releasable {
    /**
     * A PublishSubject keeps no past value, so a subscriber only receives Kuru events posted after
     * it subscribes.
     */
    private val eventSubject = PublishSubject.create<Pair<String, String>>()

    // Forwards the Kuru engine events this controller handles as (event name, argument) pairs.
    private val kuruEventBridgeListener = object : KuruEventHandler {
        // Holds the name last accepted by isNameForMe. onEvent pairs that stored name with its
        // argument, so each onEvent depends on isNameForMe having just accepted the same event.
        var eventName = ""

        // Only the seven listed names are accepted; any other name returns false and leaves
        // eventName unchanged.
        override fun isNameForMe(name: String): Boolean {
            if (name in listOf(
                    "SimpleEventRequestManager",
                    "SimpleEventResponseManager",
                    "AifilterLoad",
                    "Async.ShowProgress",
                    "Async.UpdateProgress",
                    "Async.HideProgress",
                    "Async.SaveImage"
                )
            ) {
                this.eventName = name
                return true
            }
            return false
        }

        // Always returns an empty string, whatever name or argument it gets.
        override fun apply(name: String, arg: String): String {
            return ""
        }

        override fun onEvent(arg: String) {
            eventSubject.onNext(this.eventName to arg)
        }
    }
    /**
     * Starts as the null sticker's id. loadStickerSingle overwrites it when subscribed, and
     * onStart resets it.
     */
    private var stickerId = Sticker.NULL.stickerId
    /**
     * Defaults of false and 0 mean the state getters always have a value, even before the first
     * render has reported mask state.
     */
    private val undoableSubject = BehaviorSubject.createDefault(false)
    private val redoableSubject = BehaviorSubject.createDefault(false)
    private val eraserCountSubject = BehaviorSubject.createDefault(0)
    private val brushCountSubject = BehaviorSubject.createDefault(0)
    init {
        kuruEngineEventBridge.addListener(kuruEventBridgeListener)
    }

    private val disposables = CompositeDisposable()
    fun getRedoableSubject(): Observable<Boolean> {
        return redoableSubject
    }

    fun getRenderPropertySetter() = renderPropertySetter

    fun getEventSubject(): PublishSubject<Pair<String, String>> {
        return eventSubject
    }

    /**
     * The Single succeeds inside the queued block with the loaded texture id, or with 0 when the
     * bitmap has already been recycled.
     */
    fun createBitmapTexture(bitmap: Bitmap): Single<Any?> {
        return Single.create { emitter ->
            renderer.enqueueRenderTask {
                emitter.onSuccess(
                    if (!bitmap.isRecycled) GlTextureLoader.loadTexture(bitmap, 0) else 0
                )
            }
            renderer.requestRender()
        }
    }

    fun getUndoableSubject(): Observable<Boolean> {
        return undoableSubject
    }

    /**
     * A render is requested only when the base handler reports that it consumed the touch, so
     * ignored touches cost no redraw.
     */
    override fun onTouchDown(event: MotionEvent): Boolean {
        val result = super.onTouchDown(event)
        if (result) {
            renderer.requestRender()
        }
        return result
    }

    /**
     * Reads the count published after the last render with brush editing on; it is false until
     * such a render has happened.
     */
    fun hasEraserStrokes(): Boolean = eraserCountSubject.requireValue() > 0

    override fun onTouchMove(event: MotionEvent): Boolean {
        val result = super.onTouchMove(event)
        if (result) {
            renderer.requestRender()
        }
        return result
    }

    fun hasBrushStrokes(): Boolean = brushCountSubject.requireValue() > 0

    override fun onTouchUp(e: MotionEvent): Boolean {
        val result = super.onTouchUp(e)
        if (result) {
            renderer.requestRender()
        }
        return result
    }

    /**
     * Reads the texture's pixels through the Kuru engine inside the queued block and flips the
     * result, since GL read-back rows run bottom-up. The Single succeeds with the flipped bitmap.
     */
    fun readGlBitmapSingle(textureId: Int, width: Int, height: Int): Single<Bitmap> {
        return Single.create { emitter ->
            renderer.enqueueRenderTask {
                val bitmap = renderer.engine.engineWrapper.buildBitmapFromGL(textureId, width, height)
                val inverseBitmap = BitmapTransformer.flip(bitmap, false, true)
                emitter.onSuccess(inverseBitmap!!)
            }
            renderer.requestRender()
        }
    }

    /**
     * The event is posted from queued renderer work rather than from the caller's thread.
     */
    fun postKuruEvent(name: String, arg: String) {
        renderer.enqueueRenderTask {
            renderer.engine.engineWrapper.postEventToKuru(name, arg)
        }
        renderer.requestRender()
    }

    fun redoHairBrushMask() {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.redoAIHairBrushMask()
        }
        renderer.requestRender()
    }

    /**
     * Turns brush editing and the highlight brush off in one queued block, clears stickerId, then
     * loads the null sticker so no effect stays applied.
     */
    override fun onStart() {
        renderer.enqueueRenderTask {
            renderer.renderParam.editAIHairBrushOn = false
            renderer.filterChainKuru.chain.setShowHighlightBrush(false)
        }
        stickerId = Sticker.NULL.stickerId

        loadStickerSingle(BaobabMixedSticker.NULL, "")
            .subscribe({ }, { Logger.logError(it) })
            .addTo(disposables)
        disposables.clear()
        renderer.requestRender()
    }

    fun resetHairBrushMask() {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.resetAIHairBrushMask()
        }
        renderer.requestRender()
    }

    /**
     * Each render emission is mapped to Unit, so collectors learn only that a render happened.
     */
    fun observeRenderEvents(): Flow<Unit> =
        renderer.updateSignal.map { }.asFlow()

    /**
     * Suspends until the GL read-back Single succeeds.
     */
    suspend fun getBitmap(textureId: Int, width: Int, height: Int): Bitmap =
        readGlBitmapSingle(textureId, width, height).await()

    /**
     * With shouldRender false, a caller can batch several mode changes and request one render
     * after the last of them.
     */
    fun setHairBrushEraserMode(isEraser: Boolean, shouldRender: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAIHairBrushMaskEraserMode(isEraser)
        }
        if (shouldRender) {
            renderer.requestRender()
        }
    }

    /**
     * Delegates directly to the renderer's loadEffect, with no queued block or render request.
     */
    suspend fun applyEffect(textureId: Long, stickerPath: String): Any? =
        renderer.loadEffect(textureId, stickerPath)

    fun setHairBrushFeather(feather: Float) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAIHairBrushMaskFeather(feather)
        }
        renderer.requestRender()
    }

    /**
     * Pushes an empty face detection result first, so stale face data is not used while editing.
     * The state subscription below is added to disposables, so it stays active until those
     * disposables are acted on.
     */
    override fun onStop() {
        faceDetectManager.eventSubject.onNext(FaceDetectResult2.none())
        renderer.enqueueRenderTask {
            renderer.renderParam.editAIHairBrushOn = true
        }
        // Publishes the brush mask state after every render while AI hair editing is on.
        renderer.updateSignal
            .filter { renderer.renderParam.editAIHairBrushOn }
            .subscribe {
                undoableSubject.onNext(renderer.filterChainKuru.chain.isUndoableAIHairBrushMask)
                redoableSubject.onNext(renderer.filterChainKuru.chain.isRedoableAIHairBrushMask)
                eraserCountSubject.onNext(renderer.filterChainKuru.chain.getAIHairEraserCount())
                brushCountSubject.onNext(renderer.filterChainKuru.chain.getAIHairBrushCount())
            }.addTo(disposables)
        renderer.requestRender()
    }

    fun setHairBrushScale(scale: Float) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAIHairBrushMaskScale(scale)
        }
        renderer.requestRender()
    }

    fun setHairBrushCancelMode(isCancel: Boolean, shouldRender: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAIHairBrushMaskCancelMode(isCancel)
        }
        if (shouldRender) {
            renderer.requestRender()
        }
    }

    /**
     * Sets editAIHairBrushOn to the given mode in a queued block. The Single succeeds from the
     * render callback, so a subscriber continues only after that render request reports back.
     */
    fun createEditHairBrushSingle(isAIHairMode: Boolean): Single<Any?> {
        return Single.create { emitter ->
            renderer.enqueueRenderTask {
                renderer.renderParam.editAIHairBrushOn = isAIHairMode
            }
            renderer.requestRender {
                emitter.onSuccess(VoidType.I)
            }
        }
    }

    /**
     * A null passthrough sticker succeeds at once without loading anything, and onDraw is then
     * never invoked.
     */
    fun prepareStickerRender(
        stickerRootPath: String,
        passthroughSticker: BaobabMixedSticker,
        onDraw: EffectRenderer.() -> Unit,
    ): Single<VoidType> {
        return Single.just(VoidType.I)
            .flatMap {
                if (passthroughSticker == BaobabMixedSticker.NULL) {
                    Single.just(it)
                } else {
                    loadStickerSingle(passthroughSticker, stickerRootPath, onDraw)
                }
            }
    }

    fun setTouchOffMode(isTouchOff: Boolean, shouldRender: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAIHairBrushMaskTouchOffMode(isTouchOff)
        }
        if (shouldRender) {
            renderer.requestRender()
        }
    }

    /**
     * stickerId is assigned on subscription, but the queued block reads the field only when it
     * runs. A later load subscribed before that point would make this block report the newer id.
     * The queued block runs onDraw before onStickerChanged and before the Kuru config is set.
     */
    fun loadStickerSingle(
        baobabMixedSticker: BaobabMixedSticker,
        stickerRootPath: String,
        onDraw: EffectRenderer.() -> Unit = {},
    ): Single<VoidType> {
        return Single.create { emitter ->
            stickerId = baobabMixedSticker.sticker.stickerId
            renderer.enqueueRenderTask {
                onDraw(renderer)
                onStickerChanged(stickerId)
                val kuruConfig = baobabMixedSticker.sticker.kuruConfig
                // Each load overwrites the config's encryptionPrefix before the config is handed
                // to KuruEngineWrapper.
                kuruConfig.encryptionPrefix = "<encryption-prefix>"
                KuruEngineWrapper.setKuruConfig(kuruConfig)
            }
            // setSticker is called on the caller's thread, outside the queued block.
            renderer.setSticker(baobabMixedSticker, stickerRootPath)
            renderer.requestRender {
                // A subscriber that has already disposed gets no success call.
                if (emitter.isDisposed) return@requestRender
                emitter.onSuccess(VoidType.I)
            }
        }
    }

    fun setHighlightBrush(highlightBrush: Boolean, shouldRender: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setShowHighlightBrush(highlightBrush)
        }
        if (shouldRender) {
            renderer.requestRender()
        }
    }

    override fun release() {
        disposables.clear()
    }

    /**
     * Uses the base class requestRender instead of a direct render request.
     */
    fun setOriginalImage(isOriginal: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.showAIHairBrushMaskOriginalImage(isOriginal)
        }
        requestRender()
    }

    fun undoHairBrushMask() {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.undoAIHairBrushMask()
        }
        renderer.requestRender()
    }

    /**
     * Like the mode setters, the render can be left to the caller through shouldRender.
     */
    fun cancelHairBrushMask(shouldRender: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.cancelAIHairBrushMask()
        }
        if (shouldRender) {
            renderer.requestRender()
        }
    }

    /**
     * Loads the null sticker with an empty root path, the same load that onStart performs.
     */
    fun createDefaultStickerSingle(): Single<VoidType> {
        return loadStickerSingle(BaobabMixedSticker.NULL, "")
    }
}
