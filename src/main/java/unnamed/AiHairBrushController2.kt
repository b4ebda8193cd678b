/*
 * Drives an AI hair-brush mask mode in the image renderer. Most actions queue a closure with
 * enqueueRenderTask, so filter-chain and engine calls run inside the render loop, and then call
 * requestRender so the change shows on the next frame. Methods that return Single complete from
 * inside that queued work or from a postRenderTask callback. A listener on the engine event bridge
 * forwards a fixed set of event names to engineEvents. While brush editing is on, update signals
 * refresh the undo, redo and stroke-count subjects that callers read.
 */
package unnamed

import unnamed.BitmapUtils2 as BitmapConverter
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
import com.linecorp.kuru.attribute.Releasable as Releasable2

class AiHairBrushController2(renderer: ImageEditRenderer, private val stickerManager: StickerManager, kuruEngineEventBridge: EngineEventHandler, private val faceDetectManager: FaceDetectEventHandler, val renderPropertySetter: RenderPropertySetter):
StickerSlideController(renderer, kuruEngineEventBridge), Releasable2 {

    /**
     * Set to the id of the sticker last applied by applySticker and reset to Sticker.NULL's id in
     * onStart. It is passed to applySavedValues on the render side.
     */
    private var stickerId = Sticker.NULL.stickerId

    /**
     * Both start false and change only through the updateSignal subscription made in onStop.
     */
    private val undoableSubject = BehaviorSubject.createDefault(false)
    private val redoableSubject = BehaviorSubject.createDefault(false)

    /**
     * Both start at 0, so hasEraserStrokes and hasBrushStrokes report false until the first update
     * publishes real counts.
     */
    private val eraserCountSubject = BehaviorSubject.createDefault(0)
    private val brushCountSubject = BehaviorSubject.createDefault(0)

    /**
     * Holds the updateSignal subscription from onStop. It is emptied by onStart and release.
     */
    private val disposables = CompositeDisposable()

    /**
     * Returned as Observable so callers cannot push values. Being a BehaviorSubject, it gives each
     * new subscriber the latest value.
     */
    fun getUndoable(): Observable<Boolean> {
        return undoableSubject
    }

    fun getRedoable(): Observable<Boolean> {
        return redoableSubject
    }

    /**
     * Each emission is an (event name, argument) pair, sent on whichever thread calls onEvent.
     */
    val engineEvents = PublishSubject.create<Pair<String, String>>()

    private val eventHandler = object : EventHandler2 {

        // Name of the last engine event accepted by isNameForMe
        private var eventName = ""

        // Only exact matches are accepted. Any other name returns false and leaves eventName
        // unchanged.
        override fun isNameForMe(name: String): Boolean {
            val result = when (name) {
                "Async.HideProgress",
                "AifilterLoad",
                "Async.UpdateProgress",
                "SimpleEventResponseManager",
                "Async.ShowProgress",
                "Async.SaveImage",
                "SimpleEventRequestManager" -> true
                else -> false
            }

            // onEvent receives only the argument, so the stored name is what pairs it. The pairing
            // is correct only if onEvent follows the isNameForMe call that accepted its name.
            if(result) {
                eventName = name
            }

            return result
        }

        override fun onEvent(arg: String) {
            engineEvents.onNext(Pair(eventName, arg))
        }

        // Every request gets an empty string back.
        override fun apply(name: String, arg: String): String {
            return ""
        }
    }

    init {
        kuruEngineEventBridge.addListener(eventHandler)
    }

    /**
     * The pixels are read from GL inside a queued render task, and requestRender lets the queue
     * run. If the conversion returns null, !! throws inside the task and nothing is emitted.
     */
    fun captureBitmap(width: Int, height: Int, format: Int): Single<Bitmap> {
        return Single.create { emitter ->
            renderer.enqueueRenderTask {
                val bitmap = renderer.engine.engineWrapper.buildBitmapFromGL(width, height, format)
                val translatedBitmap = BitmapConverter.convert(bitmap, false, true)
                emitter.onSuccess(translatedBitmap!!)
            }
            renderer.requestRender()
        }
    }

    fun postEngineEvent(name: String, arg: String) {
        renderer.enqueueRenderTask {
            renderer.engine.engineWrapper.postEventToKuru(name, arg)
        }

        renderer.requestRender()
    }

    fun redoMask() {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.redoAIHairBrushMask()
        }

        renderer.requestRender()
    }

    fun resetMask() {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.resetAIHairBrushMask()
        }

        renderer.requestRender()
    }

    /**
     * A render is requested only when the base slide controller reports that it handled the touch.
     * The same holds for move and up.
     */
    override fun onTouchDown(event: MotionEvent): Boolean {
        val result = super.onTouchDown(event)
        if(result) {
            renderer.requestRender()
        }

        return  result
    }

    override fun onTouchMove(event: MotionEvent): Boolean {
        val result = super.onTouchMove(event)
        if(result) {
            renderer.requestRender()
        }

        return result
    }

    /**
     * Passing false for requestRender lets a caller change several modes and render once at the
     * end.
     */
    fun setEraserMode(isOn: Boolean, requestRender: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAIHairBrushMaskEraserMode(isOn)
        }

        if(requestRender)
            renderer.requestRender()
    }

    override fun onTouchUp(e: MotionEvent): Boolean {
        val result = super.onTouchUp(e)
        if(result) {
            renderer.requestRender()
        }

        return result
    }

    fun setMaskFeather(value: Float) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAIHairBrushMaskFeather(value)
        }

        renderer.requestRender()
    }

    fun setMaskScale(value: Float) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAIHairBrushMaskScale(value)
        }

        renderer.requestRender()
    }

    fun setMaskCancelMode(isOn: Boolean, requestRender: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAIHairBrushMaskCancelMode(isOn)
        }

        if(requestRender)
            renderer.requestRender()
    }

    /**
     * This completes only after the render pass that set the flag, through postRenderTask. The
     * flag also gates the updateSignal filter set up in onStop.
     */
    fun setEditBrushOn(isOn: Boolean): Single<VoidType> {
        return Single.create { emitter ->
            renderer.enqueueRenderTask {
                renderer.renderParam.editAIHairBrushOn = isOn
            }
            renderer.requestRender(postRenderTask = {
                emitter.onSuccess(VoidType.I)
            })
        }
    }

    fun setTouchOffMode(isOn: Boolean, requestRender: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setAIHairBrushMaskTouchOffMode(isOn)
        }

        if(requestRender)
            renderer.requestRender()
    }

    /**
     * Turns brush editing and the highlight off on the render side, then resets the sticker to the
     * empty one.
     */
    override fun onStart() {
        renderer.enqueueRenderTask {
            renderer.renderParam.editAIHairBrushOn = false
            renderer.filterChainKuru.chain.setShowHighlightBrush(false)
        }

        stickerId = Sticker.NULL.stickerId
        applySticker(BaobabMixedSticker.NULL, "").subscribe({
        }, {
            Logger5.logError(it)
        }).addToDisposables(disposables)
        // clear disposes every tracked subscription, including the updateSignal subscription from
        // onStop.
        disposables.clear()

        renderer.requestRender()
    }

    fun setShowHighlight(show: Boolean, requestRender: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setShowHighlightBrush(show)
        }

        if(requestRender)
            renderer.requestRender()
    }

    /**
     * Sends a no-op face-detect event and turns face detection back on inside the render loop. It
     * then starts mirroring the chain state into the subjects.
     */
    override fun onStop() {
        faceDetectManager.eventSubject.onNext(EventSignal.NoOpEvent.create())
        renderer.enqueueRenderTask {
            renderer.setNeedFaceDetect(true)
        }

        // The filter reads editAIHairBrushOn on each update. For example, once
        // setEditBrushOn(true) has completed, the next update publishes the undoable and redoable
        // flags and both counts, while updates with the flag false publish nothing.
        renderer.updateSignal.filter {
            renderer.renderParam.editAIHairBrushOn
        }.subscribe {
            undoableSubject.onNext((renderer.filterChainKuru.chain.isUndoableAIHairBrushMask))
            redoableSubject.onNext((renderer.filterChainKuru.chain.isRedoableAIHairBrushMask))
            eraserCountSubject.onNext((renderer.filterChainKuru.chain.aiHairEraserCount))
            brushCountSubject.onNext((renderer.filterChainKuru.chain.aiHairBrushCount))
        }.addToDisposables(disposables)

        renderer.requestRender()
    }

    /**
     * The toggle is queued, then renderContent is called to draw it.
     */
    fun showOriginalImage(isOn: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.showAIHairBrushMaskOriginalImage(isOn)
        }
        renderContent()
    }

    /**
     * Single.create runs on subscribe, so stickerId changes when a subscriber attaches, not when
     * this is called. setStickerOriginal runs on the calling thread, between queuing the config
     * work and requesting the render. The isDisposed check skips emitting if the subscriber is
     * gone by the time the render finishes.
     */
    fun applySticker(loadedSticker: BaobabMixedSticker, path: String): Single<VoidType> {
        return Single.create { emitter ->
            stickerId = loadedSticker.sticker.stickerId

            renderer.enqueueRenderTask {
                applySavedValues(stickerId)

                val config = loadedSticker.sticker.kuruConfig
                // The prefix is written onto the sticker's config object before the config is
                // handed to KuruEngineWrapper.
                config.encryptionPrefix = "ENCRYPTION_PREFIX"
                KuruEngineWrapper.setKuruConfig(config)
            }

            renderer.setStickerOriginal(loadedSticker, path)

            renderer.requestRender(postRenderTask = {
                if(!emitter.isDisposed) {
                    emitter.onSuccess(VoidType.I)
                }
            })
        }
    }

    fun undoMask() {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.undoAIHairBrushMask()
        }

        renderer.requestRender()
    }

    fun cancelMask(requestRender: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.cancelAIHairBrushMask()
        }

        if(requestRender)
            renderer.requestRender()
    }

    /**
     * Same as applying the NULL sticker with an empty path, including resetting stickerId.
     */
    fun clearSticker(): Single<VoidType> {
        return applySticker(BaobabMixedSticker.NULL, "")
    }

    override fun release() {
        disposables.clear()
    }

    /**
     * Compares the latest eraser count, read through requireValue, with zero. With the initial
     * value 0 it returns false.
     */
    fun hasEraserStrokes(): Boolean =
        requireValue(eraserCountSubject) > 0

    fun hasBrushStrokes(): Boolean =
        requireValue(brushCountSubject) > 0

    /**
     * The copy is made inside a queued render task, and the Single succeeds with the copied
     * bitmap.
     */
    fun copyBitmap(bitmap: Bitmap): Single<Bitmap> {
        return Single.create { emitter ->
            renderer.enqueueRenderTask {
                val copied = GlProgramFactory.copy(bitmap, 0)
                emitter.onSuccess(copied)
            }
            renderer.requestRender()
        }
    }

}
