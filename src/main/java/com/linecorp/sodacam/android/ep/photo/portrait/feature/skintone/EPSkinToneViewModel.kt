package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.linecorp.sodacam.android.ep.model.EPSkinToneType
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.EPSkinToneBottomView.SkinToneMode
import com.fendezo.baobab.editor.image.retouch.RetouchBrushType
import com.fendezo.soda.android.R

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

import io.reactivex.subjects.BehaviorSubject
import unnamed.SkinToneEvent
import io.reactivex.Observable as l08
import unnamed.requireValue

class EPSkinToneViewModel : ViewModel() {

    companion object

    var isEnabled = false

    private var autoUsed: Boolean = false

    private var manualUsed: Boolean = false

    /**
     * Rendezvous channel: each send suspends until a collector takes the event, and each event
     * reaches only one collector of eventFlow.
     */
    private val eventChannel:Channel<SkinToneEvent> = Channel()

    private val eventFlow:Flow<SkinToneEvent> = eventChannel.receiveAsFlow()

    /**
     * No replay or buffer, so an emit with no active subscriber is dropped.
     */
    private val undoRedoEvents:MutableSharedFlow<Unit> = MutableSharedFlow()

    private val undoRedoEventFlow:SharedFlow<Unit> = undoRedoEvents.asSharedFlow()

    val eraseModeFlow:MutableStateFlow<Boolean> = MutableStateFlow(false) // true = ERASER, false = MASK

    fun setEraseMode(isErase: Boolean) {
        // The state flow changes at once, while the brush event is sent later from a coroutine.
        eraseModeFlow.value = isErase
        viewModelScope.launch {
            val brushType = if (isErase) RetouchBrushType.ERASER else RetouchBrushType.MASK
            eventChannel.send(SkinToneEvent.SetBrushType(brushType))
        }
    }

    /** MANUAL 모드에서 현재 erase/mask 상태에 맞는 브러시 타입 반환 */
    private fun resolveBrushType(): RetouchBrushType =
        if (eraseModeFlow.value) RetouchBrushType.ERASER else RetouchBrushType.MASK

    private val modeSubject = BehaviorSubject.createDefault(SkinToneMode.AUTO)

    private val autoValues = mutableMapOf<EPSkinToneType, Float>()

    private val manualValues = mutableMapOf<EPSkinToneType, Float>()

    fun getModeObservable(): l08<SkinToneMode> = modeSubject

    fun getModeValue() = modeSubject.requireValue()

    fun getIsAutoMode() = getModeValue() == SkinToneMode.AUTO

    fun getEventFlowValue() = eventFlow

    fun getUndoRedoEventFlowValue() = undoRedoEventFlow

    fun toggleEraseMode() {
        setEraseMode(!eraseModeFlow.value)
    }

    /**
     * Truncates toward zero, so 0.255f gives 25.
     */
    fun getPercentValue(mode:SkinToneMode, type:EPSkinToneType) = (getValue(mode, type) * 100).toInt()

    /**
     * A type never set reads as 0f.
     */
    fun getValue(mode:SkinToneMode, type:EPSkinToneType) = when(mode) {
        SkinToneMode.MANUAL -> manualValues.getOrElse(type) { 0f }
        SkinToneMode.AUTO -> autoValues.getOrElse(type) { 0f }
    }

    /**
     * The default mode is read when the call is made; 50 stores 0.5f.
     */
    fun setPercentValue(mode:SkinToneMode = modeSubject.requireValue(), type:EPSkinToneType, value:Int) {
        setValue(mode, type, value / 100f)
    }

    fun setAutoValueWithUndo(type:EPSkinToneType, value:Float) {
        setValue(SkinToneMode.AUTO, type, value)
        viewModelScope.launch {
            undoRedoEvents.emit(Unit)
        }
    }

    fun setManualUsed(used: Boolean) {
        manualUsed = used
    }

    fun setAutoUsed(used: Boolean) {
        autoUsed = used
    }

    /**
     * Only AUTO values are logged, as 0f if never set.
     */
    fun buildLogState():NClickFeature.SkinTone {
        return NClickFeature.SkinTone(
            usedAuto = autoUsed,
            usedManual = manualUsed,
            coolWarmValue = getValue(SkinToneMode.AUTO, EPSkinToneType.COOL_WARM),
            toneUpDownValue = getValue(SkinToneMode.AUTO, EPSkinToneType.TONE_UP_DOWN)
        )
    }

    /**
     * The map is written inside the coroutine, not at call time, and always before the matching
     * update event is sent.
     */
    fun setValue(mode:SkinToneMode, type:EPSkinToneType, value:Float) {
        valueChanges.tryEmit(type)
        viewModelScope.launch {
            if(mode.isAuto) {
                autoValues[type] = value
                eventChannel.send(SkinToneEvent.UpdateAutoValue(type, value))
            } else {
                manualValues[type] = value
                eventChannel.send(SkinToneEvent.UpdateManualValue(type, value))
            }
        }
    }

    fun setMode(skinToneMode:SkinToneMode) {
        // The mode is published at once; the enter event follows from a coroutine.
        modeSubject.onNext(skinToneMode)
        messages.tryEmit(if (skinToneMode.isManual) R.string.edit_manual_skin else R.string.edit_auto_skin)
        viewModelScope.launch {
            // MANUAL 진입 시 현재 erase/mask 상태에 맞는 브러시 타입 전달
            val event = when (skinToneMode) {
                SkinToneMode.AUTO -> SkinToneEvent.EnterAutoMode
                // The brush type is read when the coroutine runs, not when setMode is called.
                SkinToneMode.MANUAL -> SkinToneEvent.EnterManualMode(resolveBrushType())
            }
            eventChannel.send(event)
        }
    }

    // ---- The skin tone screen's names (EPSkinToneFragment) ----

    /** Whether the erase tooltip was shown (after the first manual stroke) on this screen. */
    private var eraseTooltipShown = false

    fun isEraseTooltipShown() = eraseTooltipShown

    fun setEraseTooltipShown(shown: Boolean) {
        eraseTooltipShown = shown
    }

    /** Undo/redo of an auto slider: the value goes back to what the stack item holds. */
    fun restoreValue(type: EPSkinToneType, value: Float) = setValue(SkinToneMode.AUTO, type, value)

    /** The erase button switches between erasing and painting the manual tone. */
    fun erase() = toggleEraseMode()

    private val valueChanges = MutableSharedFlow<EPSkinToneType>(extraBufferCapacity = 16)

    private val messages = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    /** The text (a string resource) the screen announces: the mode chosen, by its name. */
    fun messageEvent(): Flow<Int> = messages

    private val closeRequests = Channel<Unit>(Channel.CONFLATED)

    /** The screen's confirm: asks the screen to close with the skin tone applied. */
    fun close() {
        closeRequests.trySend(Unit)
    }

    /** Each close request (the screen applies the feature and closes). */
    fun closeEvent(): Flow<Unit> = closeRequests.receiveAsFlow()

    /** Emits the type of each value set (the preview renders again). */
    fun valueChangedFlow(): Flow<EPSkinToneType> = valueChanges.asSharedFlow()
}
