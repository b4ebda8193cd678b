package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.undoredo

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.undoredo.EPUndoRedoViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.filterIsInstance
import unnamed.SkinToneEvent

class EPSkinToneUndoRedoViewModel : EPUndoRedoViewModel<SkinToneUndoRedoItem>() {

    /**
     * With default capacity, send suspends until the collector takes the event. receiveAsFlow
     * hands each event to one collector only.
     */
    private val events = Channel<SkinToneEvent>()
    /** The undo/redo events, taken as they come, for the screen's manual-step collectors below. */
    val eventFlow: Flow<SkinToneEvent> =
        events.receiveAsFlow().shareIn(viewModelScope, SharingStarted.WhileSubscribed())

    /** A manual (brush) step undone: the screen steps the brush history back. */
    fun manualUndoEvent(): Flow<SkinToneEvent.ManualUndo> = eventFlow.filterIsInstance()

    /** A manual (brush) step redone. */
    fun manualRedoEvent(): Flow<SkinToneEvent.ManualRedo> = eventFlow.filterIsInstance()

    /**
     * Eager start with false lets the UI read a value before any collector subscribes.
     */
    val canUndoState = canUndo.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // ---- The skin tone screen's names (EPSkinToneFragment) ----

    /** The undo state the screen's original state follows: whether there is something to undo. */
    fun undoRedoState(): StateFlow<Boolean> = canUndoState

    /** Emits on every change of the undo or redo stack (the preview renders again). */
    fun stackChangedFlow(): Flow<Unit> = merge(undoStackFlow, redoStackFlow).map { }

    /** True while an undo or redo waits for the screen to take its change up. */
    private val processing = MutableStateFlow(false)

    fun isProcessing(): StateFlow<Boolean> = processing

    /**
     * Because every item reports isVip, this is true exactly when the undo stack is non-empty.
     */
    val hasVipItemState =
        undoStackFlow.map { undoStack ->
            undoStack.isNotEmpty() && undoStack.any { it.isVip }
        }.distinctUntilChanged()
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val manualItemState =
        undoStackFlow.map { undoStack ->
            undoStack.isNotEmpty() && undoStack.any { it is SkinToneUndoRedoItem.Manual }
        }.distinctUntilChanged()
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val autoItemState =
        undoStackFlow.map { undoStack ->
            undoStack.isNotEmpty() && undoStack.any { it is SkinToneUndoRedoItem.Auto }
        }.distinctUntilChanged()
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    override suspend fun onRedoItem(item: SkinToneUndoRedoItem) {
        processing.value = true
        try { sendRedo(item) } finally { processing.value = false }
    }

    private suspend fun sendRedo(item: SkinToneUndoRedoItem) {
        when (item) {
            is SkinToneUndoRedoItem.Manual -> {
                events.send(SkinToneEvent.ManualRedo(item))
            }

            is SkinToneUndoRedoItem.Auto -> {
                events.send(SkinToneEvent.AutoSkinTone(item.type, item.newValue))
            }
        }
    }

    override suspend fun onUndoItem(item: SkinToneUndoRedoItem) {
        processing.value = true
        try { sendUndo(item) } finally { processing.value = false }
    }

    private suspend fun sendUndo(item: SkinToneUndoRedoItem) {
        when (item) {
            is SkinToneUndoRedoItem.Manual -> {
                events.send(SkinToneEvent.ManualUndo(item))
            }

            is SkinToneUndoRedoItem.Auto -> {
                // Undo reapplies the value held before the change, mirroring redo's newValue.
                events.send(SkinToneEvent.AutoSkinTone(item.type, item.oldValue))
            }
        }
    }
}
