package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone.undoredo

import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.undoredo.EPUndoRedoViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import unnamed.SkinToneEvent

class EPSkinToneUndoRedoViewModel : EPUndoRedoViewModel<SkinToneUndoRedoItem>() {

    /**
     * With default capacity, send suspends until the collector takes the event. receiveAsFlow
     * hands each event to one collector only.
     */
    private val events = Channel<SkinToneEvent>()
    val eventFlow = events.receiveAsFlow()

    /**
     * Eager start with false lets the UI read a value before any collector subscribes.
     */
    val canUndoState = canUndo.stateIn(viewModelScope, SharingStarted.Eagerly, false)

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
