/*
 * Drives the engine's inpainting tool. startSmartAI registers an event listener, turns inpainting
 * on, sets the brush limits and model size, and tracks undo and redo flags from the renderer's
 * update signal. Edit calls such as undo, redo, the smart AI mode, confirm and cancel are queued
 * as render tasks and then followed by a render request. Matching engine events are republished on
 * eventSubject as name and argument pairs, drive the progress rendering, and can be forwarded to a
 * dispatcher. onStart tears the setup down, and release disposes the subscriptions.
 */
package unnamed

import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventDispatcher
import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.model.EPRemoveMode

import android.view.MotionEvent
import com.linecorp.kuru.VoidType
import com.linecorp.kuru.KuruEngine
import com.fendezo.baobab.editor.image.controller.BaseImageController
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.linecorp.kuru.attribute.Releasable as Releasable2

class InpaintController(
    renderer: ImageEditRenderer,
    private val kuruEngineEventBridge: EngineEventHandler
) : BaseImageController(
    renderer
), Releasable2 {
    /**
     * Update-signal subscription made by startSmartAI; each start replaces it, and both onStart
     * and release dispose it.
     */
    private var subscription: Disposable? = null

    /**
     * Both flags are reset to false each time the startSmartAI Single is subscribed, then follow
     * the chain's inpaint undo and redo state on every update.
     */
    private val redoable = BehaviorSubject.createDefault<Boolean>(false)

    private val undoable = BehaviorSubject.createDefault<Boolean>(false)

    /**
     * A publish subject, so a subscriber gets only the events sent after it joins; each pair is
     * the matched name and the event argument.
     */
    val eventSubject = PublishSubject.create<Pair<String, String>>()

    private val eventListener = object : EventHandler2 {

        // Holds the name from the most recent isNameForMe match; it starts empty, and names that
        // don't match leave it unchanged.
        private var pendingName = ""

        override fun apply(name: String, arg: String): String {
            return ""
        }

        // Relies on isNameForMe having stored this event's name first; the pair is published for
        // every matched name, before any progress handling.
        override fun onEvent(arg: String) {
            eventSubject.onNext(Pair(pendingName, arg))
            when (pendingName) {
                "Async.ShowProgress" -> {
                    // ShowProgress forces rendering and starts repeated renders with the argument
                    // 30 so progress keeps drawing; HideProgress turns both off again.
                    renderer.setForceRender(true)
                    renderer.startRepeatRender(30)
                }
                "Async.HideProgress" -> {
                    renderer.setForceRender(false)
                    renderer.stopRepeatRender()
                }
            }
        }

        override fun isNameForMe(name: String): Boolean {
            // Seven names are accepted, and a match is remembered for the onEvent call that
            // follows.
            val targetName = name == "SimpleEventRequestManager" ||
                    name == "SimpleEventResponseManager" ||
                    name == "Async.SaveImage" ||
                    name == "AifilterLoad" ||
                    name == "Async.UpdateProgress" ||
                    name == "Async.HideProgress" ||
                    name == "Async.ShowProgress"
            if (targetName) {
                pendingName = name
            }
            return targetName
        }
    }

    override fun onStart() {
        // The listener removal, the inpaint flag reset and the clearing of all loaded models run
        // later as a render task.
        renderer.enqueueRenderTask {
            kuruEngineEventBridge.removeListener(eventListener)
            this.renderer.renderParam.inpaintOn = false
            KuruEngine.TfliteWrapper.clearLoadedModelsAll()
        }
        // Disposed at once, before the queued teardown has run.
        this.subscription?.dispose()
    }

    fun redo() {
        renderer.enqueueRenderTask { this.renderer.filterChainKuru.chain.redoInpaint() }
        renderer.requestRender()
    }

    fun setInpaintBrushScale(f: Float): Float {
        renderer.filterChainKuru.chain.setInpaintBrushScale(f)
        // The engine gets the raw scale and the caller gets the curve-mapped radius; unlike the
        // other edits, this call goes to the chain directly rather than as a render task.
        return this.applyCurve(f)
    }

    fun setSmartAIMode(z: Boolean) {
        renderer.enqueueRenderTask { this.renderer.filterChainKuru.chain.setSmartAIMode(z) }
        renderer.requestRender()
    }

    fun undo() {
        renderer.enqueueRenderTask { this.renderer.filterChainKuru.chain.undoInpaint() }
        renderer.requestRender()
    }

    override fun onTouchCancel() {
        super.onTouchCancel()
        renderer.requestRender()
    }

    /**
     * A render is requested only when the base class handled the touch; onTouchMove does the same.
     */
    override fun onTouchDown(motionEvent: MotionEvent): Boolean {
        val onTouchDown = super.onTouchDown(motionEvent)
        if (onTouchDown) {
            renderer.requestRender()
        }
        return onTouchDown
    }

    override fun onTouchMove(motionEvent: MotionEvent): Boolean {
        val onTouchMove = super.onTouchMove(motionEvent)
        if (onTouchMove) {
            renderer.requestRender()
        }
        return onTouchMove
    }

    fun cancelSmartAI() {
        renderer.enqueueRenderTask { this.renderer.filterChainKuru.chain.cancelSmartAI() }
        renderer.requestRender()
    }

    fun confirmSmartAI() {
        renderer.enqueueRenderTask { this.renderer.filterChainKuru.chain.confirmSmartAI() }
        renderer.requestRender()
    }

    override fun release() {
        this.subscription?.dispose()
        simpleEventSubscription?.dispose()
    }

    fun startSmartAI(i: Int): Single<VoidType> {
        // The listener is added as soon as startSmartAI is called, before anyone subscribes; the
        // rest of the setup runs once per subscription.
        kuruEngineEventBridge.addListener(eventListener)
        return Single.create { emitter ->
            this.undoable.onNext(false)
            this.redoable.onNext(false)
            this.subscription?.dispose()
            // Any earlier update subscription is disposed first, so only one subscription pushes
            // the flags.
            this.subscription = this.renderer.updateSignal.subscribe {
                this.undoable.onNext(this.renderer.filterChainKuru.chain.isUndoableInpaint)
                this.redoable.onNext(this.renderer.filterChainKuru.chain.isRedoableInpaint)
            }
            renderer.enqueueRenderTask { this.renderer.renderParam.inpaintOn = true }
            // The Single succeeds only inside this render callback, after the brush limits, curve
            // and model size are set.
            renderer.requestRender({
                // The engine takes brush limits as fractions of the preview width
                val maxBrushRatio = maxBrushSize.toFloat() / renderer.previewSize.width
                // For example, sizes of 46 and 200 px on a 1080 px wide preview give the engine
                // 0.043 and 0.185.
                val minBrushRatio = minBrushSize.toFloat() / renderer.previewSize.width
                this.renderer.filterChainKuru.chain.setInpaintBrushMinMaxSize(
                    minBrushRatio,
                    maxBrushRatio
                )
                // The curve takes the same pixel sizes that the ratios came from.
                this.setCurve(
                    minBrushSize.toFloat(),
                    maxBrushSize.toFloat()
                )
                this.renderer.filterChainKuru.chain.setInpaintModelSize(i)
                emitter.onSuccess(VoidType.I)
            })
        }
    }

    fun startStroke(e: MotionEvent): Single<VoidType> {
        // The touch-up reaches the base class before the Single exists, so it happens even without
        // a subscriber; the Single succeeds from the render request's callback.
        super.onTouchUp(e)
        return Single.create {
            renderer.requestRender(null) {
                it.onSuccess(VoidType.I)
            }
        }
    }

    companion object {
        /**
         * Pixel sizes converted from density-independent values, computed once with the companion.
         */
        private val minBrushSize = DensityUtils.dpToPx(23.0f)
        private val maxBrushSize = DensityUtils.dpToPx(100.0f)
    }

    /**
     * Draws a new frame so the brush shows its current size.
     */
    fun refreshBrush() {
        renderer.requestRender()
    }

    /** The brush radius for a 0..1 brush scale, on the min..max brush curve set by startSmartAI. */
    fun toBrushRadius(scale: Float): Float = applyCurve(scale)

    /** Sets the engine brush to this radius (as its 0..1 scale between the min and max sizes). */
    fun setBrushRadius(radius: Float) {
        // With min 46 and max 200, a radius of 123 gives (123 - 46) / 154 = 0.5; a radius of 20
        // comes out negative and is clamped to 0.
        val scale = ((radius - minBrushSize) / (maxBrushSize - minBrushSize).toFloat()).coerceIn(0f, 1f)
        renderer.enqueueRenderTask { this.renderer.filterChainKuru.chain.setInpaintBrushScale(scale) }
        renderer.requestRender()
    }

    /** Guess: while the undo stack holds an AI masking step, the engine starts from the smart AI mask. */
    fun setMaskingAi(maskingAi: Boolean) {
        renderer.enqueueRenderTask { this.renderer.filterChainKuru.chain.useSmartAIMaskForInitialMask(maskingAi) }
        renderer.requestRender()
    }

    /** The AI mode turns the engine's smart AI mode on; Standard and None turn it off. */
    fun setMode(mode: EPRemoveMode) {
        setSmartAIMode(mode.isAi())
    }

    private var simpleEventSubscription: Disposable? = null

    /** Hands the engine's async events (progress, save image, requests) to the dispatcher; replaces an earlier one. */
    fun setSimpleEventListener(dispatcher: SimpleEventDispatcher) {
        simpleEventSubscription?.dispose()
        // Each call drops the previous dispatcher, so at most one dispatcher receives events at a
        // time.
        simpleEventSubscription = eventSubject.subscribe { dispatcher.dispatch(it.first, it.second) }
    }
}
