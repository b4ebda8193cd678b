/*
 * Runs a skin-firming edit screen with four modes: a manual brush, an automatic firm, and eraser
 * or restore adjustment of the automatic result. selectMode starts the matching controller mode
 * and, once it is ready, calls updateSliderValue with the scale last remembered for that mode.
 * updateSliderValue stores the scale in scaleByMode, forwards it to the right controller and emits
 * a (value, second number) pair on sliderEvents. The init block merges undo/redo state from both
 * controllers into one undoRedoEvents stream, filtered by the current mode. buildSnapshot reports
 * the mode flags and stored scales for click logging.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.firm

import android.graphics.RectF
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent.SkinFirm as SkinFirmFeature
import com.linecorp.sodacam.android.ep.photo.portrait.feature.firm.model.EPFirmMode
import com.fendezo.baobab.editor.image.controller.ImageAiContentsController
import com.fendezo.baobab.editor.image.controller.ImageFirmController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import unnamed.UndoRedoState

class EPFirmViewModel(
    private val firmController: ImageFirmController,
    private val imageAiController: ImageAiContentsController,
) : ViewModel() {
    private val modeState: MutableStateFlow<EPFirmMode> = MutableStateFlow(EPFirmMode.MANUAL)
    private val sliderEvents = MutableSharedFlow<Pair<Float, Float>>()
    private val undoRedoEvents = MutableSharedFlow<UndoRedoState>()
    /**
     * True when either undo or redo is possible and the mode is not AUTO; combine emits nothing
     * until undoRedoEvents has emitted at least once.
     */
    private val undoRedoVisibleFlow = combine(undoRedoEvents, modeState) { state, mode ->
        (state.undoable || state.redoable) && mode != EPFirmMode.AUTO
    }
    /**
     * Set by applyAdjust, and also writable by callers because getModifiedState and
     * originalVisible hand out the mutable flow itself.
     */
    private val modifiedState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Counts as modified when the firm controller has undo history or modifiedState was set from
     * outside.
     */
    private val modifiedFlow: Flow<Boolean> = combine(
        firmController.undoableFlow,
        modifiedState,
    ) { firm, modified -> firm || modified }
    /**
     * Last slider value per mode; a missing entry falls back to 0.2 for MANUAL, 1 for AUTO and 0.5
     * for the adjust modes, both here and in getScaleForMode.
     */
    private val scaleByMode: MutableMap<EPFirmMode, Float> = hashMapOf()
    /**
     * Mirrors the firm controller's redoable flag, updated only while in MANUAL mode.
     */
    private var restoreActive = false
    /**
     * Set only when switching to AUTO while restoreActive is true, so isEraserOrRestoreActive
     * keeps reporting true after that switch.
     */
    private var eraserActive = false
    private var flagged = false
    private val cropRect: RectF = RectF()

    init {
        viewModelScope.launch {
            combine(
                firmController.undoableFlow,
                firmController.redoableFlow,
            ) { undoable, redoable -> UndoRedoState(undoable, redoable) }.collect {
                // The mode is checked when each state arrives, so history changes from the firm
                // controller in other modes are dropped, not queued.
                if (isManualMode()) {
                    restoreActive = it.redoable
                    undoRedoEvents.emit(it)
                }
            }
        }
        viewModelScope.launch {
            // The AI controller's observables are combined redoable first, so the lambda swaps
            // them back into UndoRedoState(undoable, redoable) order; these states are forwarded
            // only in the adjust modes.
            combine(
                imageAiController.redoableObservable().asFlow(),
                imageAiController.undoableObservable().asFlow(),
            ) { redoable, undoable -> UndoRedoState(undoable, redoable) }.collect {
                if (isAdjusting()) undoRedoEvents.emit(it)
            }
        }
    }

    private fun startEraserMode(isRestoreMode: Boolean, scale: Float) {
        viewModelScope.launch {
            // After entering edit mode, each emission turns the highlight brush on and touch-off
            // off; the eraser flag is the inverse of isRestoreMode, so ADJUST_RESTORE calls
            // setEraserMode(false). The remembered scale is then reapplied.
            imageAiController.createEditModeSingle(true).toObservable().asFlow().collect {
                with(imageAiController) {
                    setHighlightBrush(true, false)
                    setTouchOffMode(false, false)
                    setEraserMode(!isRestoreMode, false)
                }
                updateSliderValue(scale = scale)
            }
        }
    }

    fun clearAiOverlay() {
        imageAiController.setHighlightBrush(false, false)
        imageAiController.setTouchOffMode(true, false)
    }

    fun observeUndoRedoEvents(): SharedFlow<UndoRedoState?> = undoRedoEvents

    fun isFlagged(): Boolean = flagged

    fun observeModeState(): StateFlow<EPFirmMode> = modeState

    fun getScaleForMode(mode: EPFirmMode): Float = scaleByMode[mode] ?: when (mode) {
        EPFirmMode.MANUAL -> 0.2f
        EPFirmMode.AUTO -> 1f
        else -> 0.5f
    }

    fun observeSliderEvents(): SharedFlow<Pair<Float, Float>?> = sliderEvents

    fun getModifiedState(): MutableStateFlow<Boolean> = modifiedState

    fun isAutoMode(): Boolean = modeState.value == EPFirmMode.AUTO

    /**
     * True only after the auto slider stored a non-zero value; a stored 0 or no entry both count
     * as unused.
     */
    fun hasAutoScale(): Boolean = scaleByMode[EPFirmMode.AUTO] != null && scaleByMode[EPFirmMode.AUTO] != 0f

    fun isAdjusting(): Boolean = modeState.value == EPFirmMode.ADJUST_ERASER
            || modeState.value == EPFirmMode.ADJUST_RESTORE

    fun isManualMode(): Boolean = modeState.value == EPFirmMode.MANUAL

    fun isRestoreActive(): Boolean = restoreActive

    fun isEraserOrRestoreActive(): Boolean = eraserActive || restoreActive

    fun getModifiedFlow(): Flow<Boolean> = modifiedFlow

    fun getUndoRedoVisibleFlow(): Flow<Boolean> = undoRedoVisibleFlow

    /**
     * Does nothing if selectMode is already the current mode; modeState is emitted only after the
     * controller call for the new mode has been made.
     */
    fun selectMode(selectMode: EPFirmMode, requestRender: Boolean = true, onlyUiUpdate: Boolean = false) {
        viewModelScope.launch {
            if (modeState.value != selectMode) {
                when (selectMode) {
                    EPFirmMode.MANUAL -> {
                        firmController.startManualFirm { updateSliderValue(selectMode, scaleByMode[EPFirmMode.MANUAL] ?: 0.2f) }
                    }

                    EPFirmMode.AUTO -> {
                        // With onlyUiUpdate the auto firm is not started; only the remembered auto
                        // scale is pushed to the slider.
                        if (onlyUiUpdate) updateSliderValue(selectMode, scaleByMode[EPFirmMode.AUTO] ?: 1f)
                        else {
                            if (isRestoreActive()) eraserActive = true
                            firmController.startAutoFirm(showProgress = requestRender) {
                                updateSliderValue(selectMode, scaleByMode[EPFirmMode.AUTO] ?: 1f)
                            }
                        }
                    }

                    EPFirmMode.ADJUST_ERASER -> startEraserMode(isRestoreMode = false, scaleByMode[EPFirmMode.ADJUST_ERASER] ?: 0.5f)
                    EPFirmMode.ADJUST_RESTORE -> startEraserMode(isRestoreMode = true, scaleByMode[EPFirmMode.ADJUST_RESTORE] ?: 0.5f)
                }
                modeState.emit(selectMode)
            }
        }
    }

    fun setFlagged(flag: Boolean) {
        this.flagged = flag
    }

    // userCancel : user intended to cancel auto firming
    fun updateSliderValue(mode: EPFirmMode = modeState.value, scale: Float, userCancel: Boolean = false) {
        viewModelScope.launch {
            when {
                // This checks the current mode, not the mode argument. While adjusting, one value
                // is written to both adjust keys, so in ADJUST_ERASER a scale of 0.7 also becomes
                // the starting value for ADJUST_RESTORE.
                isAdjusting() -> {
                    scaleByMode[EPFirmMode.ADJUST_ERASER] = scale
                    scaleByMode[EPFirmMode.ADJUST_RESTORE] = scale
                    imageAiController.setMaskScale(scale)
                }

                else -> scaleByMode[mode] = scale
            }
            when (mode) {
                EPFirmMode.MANUAL -> {
                    // MANUAL pairs the scale with the number returned by setFirmBrushScale. AUTO
                    // emits (scale, 0) only on a user cancel and otherwise emits nothing, just
                    // setting the strength.
                    val brushSize = firmController.setFirmBrushScale(scale)
                    sliderEvents.emit(scale to brushSize)
                }

                EPFirmMode.AUTO -> {
                    if (userCancel) {
                        firmController.cancelAutoFirm()
                        sliderEvents.emit(scale to 0.0f)
                    } else
                        firmController.setAutoFirmStrength(scale)
                }

                EPFirmMode.ADJUST_ERASER, EPFirmMode.ADJUST_RESTORE -> sliderEvents.emit(scale to 0.0f)
            }
        }
    }

    /**
     * strength defaults to 1 when the auto slider was never moved; usedEraser reflects only the
     * mode at the moment of the call.
     */
    fun buildSnapshot() = SkinFirmFeature(
        usedAuto = hasAutoScale(),
        usedManual = isEraserOrRestoreActive(),
        strength = scaleByMode[EPFirmMode.AUTO] ?: 1f,
        usedEraser = modeState.value == EPFirmMode.ADJUST_ERASER,
    )

    fun disableEraserMode(after: () -> Unit) {
        // Leaves the AI edit mode; after runs on each emission of that single.
        viewModelScope.launch { imageAiController.createEditModeSingle(false).toObservable().asFlow().collect { after() } }
    }

    /** An automatic firm that failed is to be run again once the model is ready. */
    private var retryPending = false

    fun setRetryPending(pending: Boolean) {
        retryPending = pending
    }

    fun isRetryPending(): Boolean = retryPending

    /** Whether the original can be compared (something was changed). */
    fun originalVisible(): MutableStateFlow<Boolean> = modifiedState

    /** The slider's (value, brush size) as the mode changes it. */
    fun valueFlow(): SharedFlow<Pair<Float, Float>> = sliderEvents

    /** Whether the firm brush's edits can be undone or redone. */
    fun undoRedoStateFlow(): SharedFlow<UndoRedoState> = undoRedoEvents

    /** The eraser/restore adjustment is kept: the photo counts as changed. */
    fun applyAdjust() {
        // Makes modifiedFlow true even when the firm controller has no undo history.
        modifiedState.value = true
    }

    /** The click log of the firm edit (what the snapshot reports). */
    fun getNClick(): SkinFirmFeature = buildSnapshot()

    /**
     * createFactory only delegates to build; every ViewModel the factory creates receives the same
     * two controller instances.
     */
    companion object Factory {
        fun createFactory(
            imageFirmController: ImageFirmController,
            imageAiController: ImageAiContentsController,
        ): ViewModelProvider.Factory = build(imageFirmController, imageAiController)

        fun build(
            imageFirmController: ImageFirmController,
            imageAiController: ImageAiContentsController,
        ): ViewModelProvider.Factory = viewModelFactory {
            initializer { EPFirmViewModel(imageFirmController, imageAiController) }
        }
    }
}
