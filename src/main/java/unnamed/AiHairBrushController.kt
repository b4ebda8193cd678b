package unnamed

import com.linecorp.kuru.VoidType
import com.linecorp.kuru.KuruEngine
import com.linecorp.kuru.KuruEngineWrapper
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.sticker.model.BaobabMixedSticker
import com.fendezo.sticker.model.sticker.Sticker
import android.graphics.Bitmap
import android.view.MotionEvent
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class AiHairBrushController(
    renderer: ImageEditRenderer,
    private val stickerManager: StickerManager,
    kuruEngineEventBridge: EngineEventHandler,
    private val faceDetectManager: FaceDetectEventHandler,
) : StickerSlideController(renderer, kuruEngineEventBridge), EditLifecycle {

    private var beautyConfig = KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage to
        KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker

    val eventSubject = PublishSubject.create<kotlin.Pair<String, String>>()

    private var stickerId = Sticker.NULL.stickerId
    private val undoableSubject = BehaviorSubject.createDefault(false)
    private val redoableSubject = BehaviorSubject.createDefault(false)
    private val disposables = CompositeDisposable()

    private val eventListener = object : EventHandler2 {

        // Name of the last matched event, paired with the payload that follows it
        private var lastEventName = ""

        override fun onEvent(arg: String) {
            eventSubject.onNext(kotlin.Pair(lastEventName, arg))
        }

        override fun apply(name: String, arg: String) = ""

        // Matching has a side effect: a matched name is stored so that the next onEvent call pairs
        // its payload with it. This relies on isNameForMe being called before onEvent.
        override fun isNameForMe(name: String): Boolean {
            return (name in listOf(
                "SimpleEventRequestManager",
                "SimpleEventResponseManager",
                "Async.SaveImage",
                "AifilterLoad",
                "Async.UpdateProgress",
                "Async.HideProgress",
                "Async.ShowProgress"
            )).also {
                if (it) lastEventName = name
            }
        }
    }

    init {
        kuruEngineEventBridge.addListener(eventListener)
    }

    fun applySticker(
        sticker: BaobabMixedSticker,
        path: String,
        stickerSuccessCallback: Runnable? = null,
    ): Single<VoidType> {

        // Nothing runs until subscription, and the work repeats for each subscriber. The active
        // sticker id is set at subscribe time.
        return Single.create { emitter ->
            stickerId = sticker.sticker.stickerId
            // This task is queued on the render thread before renderer.applySticker is called, so
            // saved values and the engine config are set from the render thread.
            renderer.enqueueRenderTask {
                applySavedValues(stickerId)
                val kuruConfig = sticker.sticker.kuruConfig
                kuruConfig.encryptionPrefix = "b612_!@#_"
                KuruEngineWrapper.setKuruConfig(kuruConfig)
            }
            renderer.setSticker(sticker, path)
            // The callback runs on the subscribing thread right after applySticker returns, before
            // any render has happened.
            stickerSuccessCallback?.run()
            // Success is only signalled after a render pass, so subscribers see the sticker drawn.
            // If the subscriber has disposed by then, nothing is emitted.
            renderer.requestRender(postRenderTask = Runnable {
                renderStateSubject.onNext(VoidType.I)
                if (!emitter.isDisposed) {
                    emitter.onSuccess(VoidType.I)
                }
            })
        }
    }

    private fun clearLoadedModels() {
        KuruEngine.TfliteWrapper.clearLoadedModelsAll()
    }

    private fun resetHairBrush() {
        renderer.renderParam.editAIHairBrushOn = false
        renderer.filterChainKuru.chain.setShowHighlightBrush(false)
    }

    private fun showHairBrush() {
        renderer.setNeedFaceDetect(true)
    }

    private fun isHairBrushOn(it: VoidType) = renderer.renderParam.editAIHairBrushOn

    private fun updateUndoState(voidType: VoidType) {
        undoableSubject.onNext(renderer.filterChainKuru.chain.isUndoableAIHairBrushMask)
        redoableSubject.onNext(renderer.filterChainKuru.chain.isRedoableAIHairBrushMask)
    }

    fun undo() {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.undoAIHairBrushMask() }
        requestRender()
    }

    fun redo() {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.redoAIHairBrushMask() }
        requestRender()
    }

    /**
     * Shows the photo without the hair style while [show] is true (the brush screen's original
     * button), and the styled photo again when it is false.
     */
    fun setOriginal(show: Boolean) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.showAIHairBrushMaskOriginalImage(show) }
        requestRender()
    }

    /** How many eraser strokes the hair brush mask holds (read from the render chain). */
    fun eraserLabels(): Int = renderer.filterChainKuru.chain.aiHairEraserCount

    /** How many restore (brush) strokes the hair brush mask holds. */
    fun restoreLabels(): Int = renderer.filterChainKuru.chain.aiHairBrushCount

    fun undoEnabledObservable(): Observable<Boolean> = undoableSubject

    /** The script events of the AI effect (name, JSON argument), for the screen's SimpleEventDispatcher. */
    fun getEventSubject(): Observable<kotlin.Pair<String, String>> = eventSubject

    /**
     * An AI request's script runs frame by frame while its progress shows, so frames are rendered
     * continuously from its start until it ends.
     */
    fun onAsyncStart() = startPlayback()

    fun onAsyncEnd() = stopPlayback()

    /** A brush stroke on the preview starts (the engine takes the touch). */
    fun onTouchPress(event: MotionEvent): Boolean = onTouchDown(event)

    /** The stroke ends where the finger lifts. */
    fun onTouchTap(event: MotionEvent): Boolean = onTouchUp(event)

    /** The stroke is broken off (a second finger came down): the engine's touch is cancelled. */
    fun onTouchRelease() = onTouchCancel()

    private val renderStateSubject = PublishSubject.create<VoidType>()

    /** Emits each time an effect (sticker) has been applied and drawn. */
    fun renderState(): Observable<VoidType> = renderStateSubject

    /** The AI flash screen's name for onAsyncEnd. */
    fun finishAsyncRequest() = onAsyncEnd()

    fun redoEnabledObservable(): Observable<Boolean> = redoableSubject

    fun resetSticker(): Single<VoidType> {
        stickerId = BaobabMixedSticker.NULL.sticker.stickerId
        return applySticker(BaobabMixedSticker.NULL, "")
    }

    fun updateSliders(stickerId: Long, values: FloatArray) {
        // The copy keeps the queued render task independent of later changes the caller makes to
        // its array.
        val slidersCopy = values.copyOf()
        // Values are always saved, even for a sticker that is not active. Only the active sticker
        // is pushed to the engine.
        changeSlideValue(stickerId, key = "_sliders", value = slidersCopy)
        if (stickerId != this.stickerId) return

        renderer.enqueueRenderTask {
            applySlidersOnThread(stickerId, slidersCopy)
        }
        renderer.requestRender()
    }

    /**
     * Must run on the render thread. The activate and endOfConfig calls wrap the Lua data write.
     */
    private fun applySlidersOnThread(stickerId: Long, sliders: FloatArray) {
        KuruEngine.StickerConfig.activate(stickerId, "")
        KuruEngine.StickerConfig.LuaData.setFloatArray("_sliders", sliders)
        KuruEngine.StickerConfig.endOfConfig()
    }

    override fun onStart() {
        stickerId = Sticker.NULL.stickerId
        applySticker(BaobabMixedSticker.NULL, "" ) {
            clearLoadedModels()
        }.subscribe()
        renderer.enqueueRenderTask {
            resetHairBrush()
        }

        renderContent()
        // This drops the updateSignal subscription made in onStop.
        disposables.clear()
    }

    override fun onStop() {
        // Takes a fresh snapshot of both personal beauty flags each time onStop runs.
        beautyConfig = KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInImage to
            KuruEngineWrapper.ServiceConfig.INSTANCE.usePersonalBeautyInSticker
        faceDetectManager.eventSubject.onNext(EventSignal.NoOpEvent.get())
        renderer.enqueueRenderTask {
            showHairBrush()
        }

        // Undo and redo state is published only while the hair brush is on.
        renderer.updateSignal.filter { isHairBrushOn(it) }
            .subscribe { updateUndoState(it) }.addToDisposables(disposables)

        renderer.requestRender()
    }


    // region AI hair brush mask (the AI hair screen's render events)

    /**
     * Turns brush editing on or off ([isAiHairMode]); the Single succeeds after the frame that
     * applied it.
     */
    fun initBrushMask(isAiHairMode: Boolean): Single<VoidType> = Single.create { emitter ->
        renderer.enqueueRenderTask { renderer.renderParam.editAIHairBrushOn = isAiHairMode }
        renderer.requestRender(postRenderTask = Runnable { emitter.onSuccess(VoidType.I) })
    }

    /**
     * Brush mode on or off: the first argument is the state (entering passes true, leaving
     * false), shown as the highlight brush; [callSetMode] also draws a frame at once.
     */
    fun setBrushModeEnabled(requestRender: Boolean, callSetMode: Boolean) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setShowHighlightBrush(requestRender) }
        if (callSetMode) renderer.requestRender()
    }

    /** Brush touches on or off (the first argument is the state, as in setBrushModeEnabled). */
    fun setBrushTouchEnabled(requestRender: Boolean, callSetMode: Boolean) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setAIHairBrushMaskTouchOffMode(!requestRender) }
        if (callSetMode) renderer.requestRender()
    }

    /**
     * While brushing, strokes are not kept as history of the effect (the mask is in cancel mode);
     * leaving brush mode keeps them again.
     */
    fun updateBrushHistory(needHistory: Boolean, requestRender: Boolean) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setAIHairBrushMaskCancelMode(!needHistory) }
        if (requestRender) renderer.requestRender()
    }

    fun setBrushMaskEraserMode(isEraser: Boolean, requestRender: Boolean = true) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setAIHairBrushMaskEraserMode(isEraser) }
        if (requestRender) renderer.requestRender()
    }

    fun setBrushMaskScaleSize(size: Float) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setAIHairBrushMaskScale(size) }
        renderer.requestRender()
    }

    fun setBrushMaskFeatherSize(size: Float) {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.setAIHairBrushMaskFeather(size) }
        renderer.requestRender()
    }

    /** Keeps ([confirm] true) or drops (false) the strokes made since brush mode was entered. */
    fun commitBrushMask(confirm: Boolean) {
        if (!confirm) {
            renderer.enqueueRenderTask { renderer.filterChainKuru.chain.cancelAIHairBrushMask() }
        }
        renderer.requestRender()
    }

    fun resetBrush() {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.resetAIHairBrushMask() }
        renderer.requestRender()
    }

    /**
     * Saves [bitmap] (the AI server's result) as a PNG in the app's cache and emits its path, which
     * the effect's script loads.
     */
    fun registerImage(bitmap: Bitmap): Single<String> = Single.fromCallable {
        val dir = File(com.linecorp.sodacam.android.SodaApplication.getContext().cacheDir, "aihair")
        dir.mkdirs()
        val file = File(dir, "result_" + System.currentTimeMillis() + ".png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        file.absolutePath
    }

    /** Calls the effect script's method [methodId] with [jsonArgument] (posted to the engine). */
    fun callScriptMethod(methodId: String, jsonArgument: String) {
        renderer.enqueueRenderTask { renderer.engine.engineWrapper.postEventToKuru(methodId, jsonArgument) }
        renderer.requestRender()
    }

    fun setSliderValue(id: Long, type: String = "", key: String, value: Float) =
        changeSlideValue(id, type, key, value)

    /**
     * Reads the GL texture [textureId] ([width] x [height]) on the render thread as a bitmap (the
     * effect script's Async.SaveImage request), flipped upright.
     */
    fun captureBitmap(textureId: Int, width: Int, height: Int): Single<Bitmap> = Single.create { emitter ->
        renderer.enqueueRenderTask {
            val bitmap = renderer.engine.engineWrapper.buildBitmapFromGL(textureId, width, height)
            emitter.onSuccess(BitmapUtils2.flipBitmap(bitmap, false, true)!!)
        }
        renderer.requestRender()
    }

    /** The photo's top and bottom margins inside the preview (px), for views laid over it. */
    class PreviewLayout(private val top: Int, private val bottom: Int) {
        fun topMargin(): Int = top

        fun bottomMargin(): Int = bottom
    }

    fun previewLayout(): PreviewLayout {
        val rect = renderer.getRenderRect()
        return PreviewLayout(rect.top, (renderer.getSurfaceHeight() - rect.bottom).coerceAtLeast(0))
    }

    /** Takes the AI hair effect off (the null sticker). */
    fun removeAiHair(): Single<VoidType> = resetSticker()

    // endregion

}
