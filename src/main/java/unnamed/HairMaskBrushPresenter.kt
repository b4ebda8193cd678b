/*
 * Presenter for the hair mask brush tool. Work that touches the filter chain is queued with
 * enqueueRenderTask and followed by requestRender. onStart clears earlier state, switches hair
 * makeup off, turns the brush on and loads the empty sticker. onStop switches hair makeup back on
 * and subscribes to updateSignal, which pushes undo and redo availability into two
 * BehaviorSubjects. subscriptions holds that subscription until the next onStart or release.
 */
package unnamed

import com.linecorp.kuru.VoidType
import com.fendezo.baobab.editor.image.sticker.StickerManager
import com.fendezo.sticker.model.BaobabMixedSticker
import com.fendezo.sticker.model.sticker.Sticker
import io.reactivex.subjects.PublishSubject
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.Single as m8a
import io.reactivex.SingleEmitter as s8a
import io.reactivex.subjects.BehaviorSubject as we0
import com.linecorp.kuru.attribute.Releasable as Releasable2

class HairMaskBrushPresenter(
    renderer: ImageEditRenderer,
    private val stickerManager: StickerManager,
    kuruEngineEventBridge: EngineEventHandler,
    private val faceDetectManager: FaceDetectEventHandler
) : StickerSlideController(renderer, kuruEngineEventBridge), Releasable2 {

    /**
     * Written by loadSticker and read later by restoreSticker inside the queued render task.
     */
    private var stickerId = Sticker.NULL.stickerId

    /**
     * Both subjects start as false, so a new subscriber gets a value at once.
     */
    private val undoableState: we0<Boolean> = we0.createDefault(false)
    private val redoableState: we0<Boolean> = we0.createDefault(false)

    private val subscriptions = c82()

    private val eventSubject = PublishSubject.h<VoidType>()

    private fun loadSticker(sticker: BaobabMixedSticker, path: String): m8a<VoidType> {
        // Single.create runs this block only when the Single is subscribed, once per subscription.
        return m8a.create { emitter ->
            stickerId = sticker.sticker.stickerId

            // Queued with the id just stored, so the saved values of the new sticker are applied.
            renderer.enqueueRenderTask { restoreSticker() }
            renderer.setSticker(sticker, path)
            // The Single succeeds only from the render callback, and eventSubject fires before the
            // emitter does.
            renderer.requestRender { notifyLoaded(emitter) }
        }
    }

    private fun restoreSticker() {
        applySavedValues(stickerId)
    }

    private fun notifyLoaded(emitter: s8a<VoidType>) {
        eventSubject.onNext(VoidType.I)
        emitter.onSuccess(VoidType.I)
    }

    private fun disableHairMakeup() {
        renderer.renderParam.hairMaskBrushOn = true
        renderer.renderParam.hairMakeupOn = false
        renderer.resizeToPendingBitmap()
    }

    private fun enableHairMakeup() {
        renderer.setNeedFaceDetect(true)
        renderer.renderParam.hairMakeupOn = true
        renderer.resizeToPendingBitmap()
    }

    override fun onStart() {
        stickerId = Sticker.NULL.stickerId
        valuesById.clear()
        setIntensity(0f)

        // This drops the updateSignal subscription added by an earlier onStop.
        subscriptions.clear()
        setEraserMode(false)

        renderer.enqueueRenderTask { disableHairMakeup() }
        reset()

        loadSticker(BaobabMixedSticker.NULL, "").K()

        renderContent()
    }

    override fun onStop() {
        faceDetectManager.eventSubject.onNext(NoOpEvent.Companion.create())

        renderer.enqueueRenderTask { enableHairMakeup() }
        renderer.requestRender()

        // The filter lets updates through only while hairMaskBrushOn is true. Only
        // disableHairMakeup sets that flag here, and nothing shown clears it.
        renderer.updateSignal
            .filter { renderer.renderParam.hairMaskBrushOn }
            .subscribe { updateUndoRedoState() }
            .also { subscriptions.add(it) }
    }

    override fun release() {
        subscriptions.clear()
    }

    private fun updateUndoRedoState() {
        undoableState.onNext(renderer.filterChainKuru.chain.isUndoableHairMaskBrush)
        redoableState.onNext(renderer.filterChainKuru.chain.isRedoableHairMaskBrush)
    }

    private fun setIntensityAndEnable(value: Float) {
        // Reads the chain's value before overwriting it, so face detection is requested only when
        // the intensity rises from zero. For example, 0 to 0.5 requests it, but 0.3 to 0.5 does
        // not.
        if (getSmoothIntensity() == 0f && value > 0f) {
            renderer.setNeedFaceDetect(true)
        }

        renderer.filterChainKuru.chain.intensityHairSmooth = value
    }

    /**
     * Set at once on the caller's thread, while the chain's own value changes later on the render
     * thread.
     */
    private var smoothIntensity = 0f

    private fun getSmoothIntensity(): Float = renderer.filterChainKuru.chain.intensityHairSmooth

    fun setIntensity(value: Float) {
        smoothIntensity = value
        renderer.enqueueRenderTask { setIntensityAndEnable(value) }
        renderer.requestRender()
    }

    fun reset() {
        renderer.enqueueRenderTask { renderer.filterChainKuru.chain.resetHairMaskBrush() }
        renderer.requestRender()
    }

    fun setEraserMode(enabled: Boolean) {
        renderer.enqueueRenderTask {
            renderer.filterChainKuru.chain.setEraserModeHairMaskBrush(enabled)
        }
        renderer.requestRender()
    }
}
