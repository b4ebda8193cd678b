/*
 * Drives the retouch and skin tone edit of an image renderer, turning UI calls and SkinToneEvent
 * values into changes of the renderer's render parameters and retouch filter chain. Nearly every
 * change is wrapped in a renderer.requestRender block that calls a companion helper with this
 * presenter, often followed by a plain render request. onStart clears subscriptions, queues the
 * retouch switches off and a post-edit retouch reset, and publishes false for skin enabled, undo
 * and redo. onStop requests face detection, subscribes to the renderer's update signal to
 * republish the chain's undo and redo flags, and queues the switches on with full skin tone-up
 * strength before emitting skin enabled true.
 */
package unnamed

import android.view.MotionEvent
import com.linecorp.kuru.VoidType
import com.linecorp.sodacam.android.utils.addTo
import com.fendezo.baobab.editor.image.retouch.RetouchBrushType
import com.fendezo.baobab.editor.image.retouch.RetouchEditType
import io.reactivex.subjects.PublishSubject
import com.linecorp.sodacam.android.ep.model.EPSkinToneType
import io.reactivex.disposables.CompositeDisposable as c82
import io.reactivex.Observable as l08
import io.reactivex.subjects.BehaviorSubject as we0
import com.linecorp.kuru.attribute.Releasable as Releasable2

class RetouchPresenter(
    renderer: ImageEditRenderer,
    private val faceDetectManager: FaceDetectEventHandler,
    kuruEngineEventBridge: EngineEventHandler,
) : StickerSlideController(renderer, kuruEngineEventBridge), Releasable2 {

    /**
     * Holds the update-signal subscription made in onStop. onStop clears it before subscribing, so
     * this class keeps at most one such subscription at a time.
     */
    private val disposables = c82()

    /**
     * BehaviorSubject starting at false, so a new subscriber of skinEnabledStream gets the latest
     * value at once.
     */
    private var skinEnabledState = we0.createDefault(false)
    /**
     * Refreshed from the chain's undoable and redoable flags on each update signal after onStop,
     * with refreshEvents emitted after both.
     */
    private val undoableState = we0.createDefault(false)
    private val redoableState = we0.createDefault(false)
    private val refreshEvents: PublishSubject<VoidType> = PublishSubject.create()

    val faceDetectStream
        get() = faceDetectManager.getFilteredEvents()
    /**
     * Exposed only as an Observable, so callers can read the skin-enabled state but cannot push
     * values into it.
     */
    val skinEnabledStream: l08<Boolean>
        get() = skinEnabledState
    /**
     * Runs directly rather than inside a requestRender block, zeroing both auto tone parameters
     * right away.
     */
    private fun resetToneValues() {
        renderer.renderParam.toneTanLight = 0f
        renderer.renderParam.toneCoolWarm = 0f
    }

    /**
     * Sets the SKIN_TONEUP mask to full strength; it is called from enableRetouchSwitches, so it
     * runs inside that queued block.
     */
    private fun applySkinToneupStrength() {
        renderer.filterChainKuru.chain.setRetouchMaskStrength(RetouchEditType.SKIN_TONEUP.kuruValue, 1f, true)
    }

    /**
     * The parent handles the touch first, and a new frame is requested only when it reports the
     * event as handled; move and up follow the same pattern.
     */
    override fun onTouchDown(event: MotionEvent): Boolean = super.onTouchDown(event).also { handled ->
        if (handled) renderer.requestRender()
    }

    override fun onTouchMove(event: MotionEvent): Boolean = super.onTouchMove(event).also { handled ->
        if (handled) renderer.requestRender()
    }

    override fun onTouchUp(e: MotionEvent): Boolean = super.onTouchUp(e).also { handled ->
        if (handled) renderer.requestRender()
    }

    override fun onStart() {
        // Dropping the update-signal subscription stops undo and redo flags from being republished
        // while retouch is switched off.
        disposables.clear()
        resetToneValues()

        renderer.requestRender {
            RetouchPresenter.disableRetouchSwitches(this)
        }

        disposables.clear()

        renderer.requestRender {
            RetouchPresenter.resetPostEditRetouch(this)
        }

        // These values are emitted directly rather than from a queued block.
        skinEnabledState.onNext(false)
        redoableState.onNext(false)
        undoableState.onNext(false)
    }

    override fun onStop() {
        // Pushes an empty signal to the face detect subject and asks the renderer to detect faces
        // again.
        faceDetectManager.eventSubject.onNext(EventSignal.empty())
        renderer.setNeedFaceDetect(true)
        disposables.clear()
        val updateSignalChanged = renderer.updateSignal

        // Each update signal re-reads both undo and redo flags from the chain and emits them,
        // followed by a refresh event.
        val signalChangeHandler: (VoidType) -> Unit = { type ->
            RetouchPresenter.publishUndoRedoState(this, type)
        }

        updateSignalChanged.subscribe { o ->
            RetouchPresenter.dispatchEvent(signalChangeHandler, o)
        }.addTo(disposables)

        renderer.requestRender {
            RetouchPresenter.enableRetouchSwitches(this)
        }
        setRetouchEditType(RetouchEditType.NONE)
        applyEraserBrush(RetouchBrushType.NONE)
        // Queues zero default strengths for both skin and LUT, then requests a frame.
        updateSkinToneDefaults(0f, 0f)
        // Skin enabled true is emitted from a queued block, not directly like the false values in
        // onStart.
        renderer.requestRender {
            RetouchPresenter.emitSkinEnabled(this)
        }
    }

    fun setRetouchEditType(editType: RetouchEditType) {
        // NONE returns at once and queues nothing, so the current edit type stays.
        if (editType.isNone()) return
        renderer.requestRender {
            RetouchPresenter.applyRetouchEditType(this, editType)
        }
    }

    fun applyEraserBrush(brushType: RetouchBrushType) {
        // NONE is ignored; any other brush type turns the chain's eraser mode on or off according
        // to isEraser.
        if (brushType.isNone()) return
        renderer.requestRender {
            RetouchPresenter.applyEraserMode(this, brushType)
        }
    }

    /**
     * Always targets the SKIN_TONEUP mask, whatever edit type is set. push true also calls
     * pushRetouchMaskStrengthStep, and a plain frame request follows the queued change.
     */
    fun setRetouchMaskStrength(strength: Float, push: Boolean) {
        renderer.requestRender {
            RetouchPresenter.applyRetouchMaskStrength(this, strength, push)
        }
        renderer.requestRender()
    }

    private fun updateSkinToneDefaults(skinStrength: Float, lutStrength: Float) {
        renderer.requestRender {
            RetouchPresenter.applySkinToneDefaults(this, skinStrength, lutStrength)
        }
        renderer.requestRender()
    }

    /**
     * Writes the auto tan-light render parameter and ends with renderContent instead of a bare
     * render request; setToneCoolWarm does the same for cool-warm.
     */
    fun setToneTanLight(strength: Float) {
        renderer.requestRender {
            RetouchPresenter.applyToneTanLight(this, strength)
        }
        renderContent()
    }

    fun setToneCoolWarm(strength: Float) {
        renderer.requestRender {
            RetouchPresenter.applyToneCoolWarm(this, strength)
        }
        renderContent()
    }

    /**
     * push true calls the same pushRetouchMaskStrengthStep as the mask strength; onSkinToneEvent
     * always passes false here, as it does for the tone strength.
     */
    fun setSkinLutCoolWarmStrength(strength: Float, push: Boolean) {
        renderer.requestRender {
            RetouchPresenter.applySkinLutCoolWarmStrength(this, strength, push)
        }
        renderer.requestRender()
    }

    fun setSkinLutToneStrength(strength: Float, push: Boolean) {
        renderer.requestRender {
            RetouchPresenter.applySkinLutToneStrength(this, strength, push)
        }
        renderer.requestRender()
    }

    fun undo() {
        // The undoable flag is checked inside the queued block, so the call does nothing when
        // there is nothing to undo; redo works the same way.
        renderer.requestRender {
            RetouchPresenter.undoRetouchIfPossible(this)
        }
    }

    fun redo() {
        renderer.requestRender {
            RetouchPresenter.redoRetouchIfPossible(this)
        }
    }

    /**
     * Applies what the skin tone screen asks for: auto values go to the tone render parameters,
     * manual values to the skin LUT strengths of the tone brush, the brush type to the eraser mode,
     * and a manual undo or redo steps the brush history.
     */
    fun onSkinToneEvent(event: SkinToneEvent) {
        when (event) {
            is SkinToneEvent.SetBrushType -> applyEraserBrush(event.brushType)
            is SkinToneEvent.UpdateAutoValue -> setAutoTone(event.type, event.value)
            is SkinToneEvent.AutoSkinTone -> setAutoTone(event.type, event.value)
            is SkinToneEvent.UpdateManualValue -> when (event.type) {
                EPSkinToneType.COOL_WARM -> setSkinLutCoolWarmStrength(event.value, false)
                EPSkinToneType.TONE_UP_DOWN -> setSkinLutToneStrength(event.value, false)
            }
            SkinToneEvent.EnterAutoMode -> renderContent()
            is SkinToneEvent.EnterManualMode -> {
                // Entering manual mode first selects the SKIN_TONEUP edit type, then applies the
                // brush that came with the event.
                setRetouchEditType(RetouchEditType.SKIN_TONEUP)
                applyEraserBrush(event.brushType)
            }
            is SkinToneEvent.ManualUndo -> undo()
            is SkinToneEvent.ManualRedo -> redo()
        }
    }

    /**
     * COOL_WARM maps to the toneCoolWarm render parameter and TONE_UP_DOWN to toneTanLight.
     */
    private fun setAutoTone(type: EPSkinToneType, value: Float) = when (type) {
        EPSkinToneType.COOL_WARM -> setToneCoolWarm(value)
        EPSkinToneType.TONE_UP_DOWN -> setToneTanLight(value)
    }

    override fun release() {
        // Only the subscriptions are dropped; the subjects stay open, so existing subscribers
        // receive no completion.
        disposables.clear()
    }

    /**
     * Each helper is the body of one requestRender block and takes the presenter explicitly to
     * reach its renderer and subjects.
     */
    companion object {
        private fun disableRetouchSwitches(presenter: RetouchPresenter) {
            presenter.renderer.renderParam.editSkinOn = false
            presenter.renderer.renderParam.skinToneupOn = false
            presenter.renderer.renderParam.retouchOn = false
        }

        private fun enableRetouchSwitches(presenter: RetouchPresenter) {
            presenter.renderer.renderParam.editSkinOn = true
            presenter.renderer.renderParam.skinToneupOn = true
            presenter.renderer.renderParam.retouchOn = true
            presenter.applySkinToneupStrength()
        }

        private fun resetPostEditRetouch(presenter: RetouchPresenter) {
            presenter.renderer.filterChainKuru.chain.resetPostEditRetouch()
        }

        private fun emitSkinEnabled(presenter: RetouchPresenter) {
            presenter.skinEnabledState.onNext(true)
        }

        private fun publishUndoRedoState(presenter: RetouchPresenter, type: VoidType) {
            presenter.undoableState.onNext(presenter.renderer.filterChainKuru.chain.isUndoablePostEditRetouch)
            presenter.redoableState.onNext(presenter.renderer.filterChainKuru.chain.isRedoablePostEditRetouch)
            presenter.refreshEvents.onNext(VoidType.I)
        }

        private fun applyRetouchEditType(presenter: RetouchPresenter, editType: RetouchEditType) {
            presenter.renderer.filterChainKuru.chain.setRetouchEditType(editType.kuruValue)
        }

        private fun applyEraserMode(presenter: RetouchPresenter, brushType: RetouchBrushType) {
            presenter.renderer.filterChainKuru.chain.setRetouchEraserMode(brushType.isEraser())
        }

        private fun applyRetouchMaskStrength(presenter: RetouchPresenter, strength: Float, push: Boolean) {
            // The strength always goes to the SKIN_TONEUP mask; pushRetouchMaskStrengthStep runs
            // only when push is true.
            presenter.renderer.filterChainKuru.chain.setRetouchMaskStrength(RetouchEditType.SKIN_TONEUP.kuruValue, strength, false)
            if (push) {
                presenter.renderer.filterChainKuru.chain.pushRetouchMaskStrengthStep()
            }
        }

        private fun applySkinToneDefaults(presenter: RetouchPresenter, skinStrength: Float, lutStrength: Float) {
            presenter.renderer.filterChainKuru.chain.setSkinToneDefaultStrengths(skinStrength, lutStrength)
        }

        private fun applyToneTanLight(presenter: RetouchPresenter, strength: Float) {
            presenter.renderer.renderParam.toneTanLight = strength
        }

        private fun applyToneCoolWarm(presenter: RetouchPresenter, strength: Float) {
            presenter.renderer.renderParam.toneCoolWarm = strength
        }

        private fun applySkinLutCoolWarmStrength(presenter: RetouchPresenter, strength: Float, push: Boolean) {
            presenter.renderer.filterChainKuru.chain.setSkinLutCoolWarmStrength(strength)
            if (push) {
                presenter.renderer.filterChainKuru.chain.pushRetouchMaskStrengthStep()
            }
        }

        private fun applySkinLutToneStrength(presenter: RetouchPresenter, strength: Float, push: Boolean) {
            presenter.renderer.filterChainKuru.chain.setSkinLutToneStrength(strength)
            if (push) {
                presenter.renderer.filterChainKuru.chain.pushRetouchMaskStrengthStep()
            }
        }

        private fun undoRetouchIfPossible(presenter: RetouchPresenter) {
            if (presenter.renderer.filterChainKuru.chain.isUndoablePostEditRetouch) {
                presenter.renderer.filterChainKuru.chain.undoPostEditRetouch()
            }
        }

        private fun redoRetouchIfPossible(presenter: RetouchPresenter) {
            if (presenter.renderer.filterChainKuru.chain.isRedoablePostEditRetouch) {
                presenter.renderer.filterChainKuru.chain.redoPostEditRetouch()
            }
        }

        /**
         * Calls the handler with the value and returns its result.
         */
        private fun <T> dispatchEvent(handler: (T) -> Unit, value: T) = handler(value)
    }
}
