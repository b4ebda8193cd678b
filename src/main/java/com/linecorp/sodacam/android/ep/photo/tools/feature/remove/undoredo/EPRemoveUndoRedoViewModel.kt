/*
 * Adapts the generic undo/redo view model to EditItem history for the remove tool. Undo and redo
 * callbacks become EditAction2 events on a channel, which the UI collects through actionFlow.
 * Several StateFlows expose the step counts, whether undo is possible and whether AI masking steps
 * remain. clearMaskingAi and confirmGenerate change the inherited stacks directly, then emit both
 * stacks on their flows so that observers refresh.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove.undoredo

import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.undoredo.EPUndoRedoViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.EditAction2
import unnamed.EditItem

class EPRemoveUndoRedoViewModel : EPUndoRedoViewModel<EditItem>() {

    /** The undo and redo step counts, read together. */
    data class CountState(val undoCount: Int = 0, val redoCount: Int = 0)

    /**
     * Started eagerly, so it begins at zero counts and tracks changes even before anything
     * collects it.
     */
    val countState = kotlinx.coroutines.flow.combine(undoCount, redoCount) { undo, redo -> CountState(undo, redo) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, CountState())

    /**
     * This is a rendezvous channel, so send suspends until a collector of actionFlow receives the
     * event. Undo and redo handling therefore waits on the UI.
     */
    private val actionChannel = Channel<EditAction2>()
    val actionFlow = actionChannel.receiveAsFlow()

    val stackState = canUndo.stateIn(
        viewModelScope, SharingStarted.Eagerly, false
    )

    // true while the undo stack still holds an AI masking step
    val maskingAiState = undoStackFlow.map { stack ->
        stack.any { it is EditItem.MaskingAi }
    }.stateIn(
        viewModelScope, SharingStarted.Eagerly, false
    )

    override suspend fun onRedoItem(item: EditItem) {

        actionChannel.send(EditAction2.Redo)

    }

    override suspend fun onUndoItem(item: EditItem) {

        actionChannel.send(EditAction2.Undo)

    }

    fun clearMaskingAi() {

        redoStack.clear()

        undoStack.removeAll { it is EditItem.MaskingAi }

        viewModelScope.launch {
            redoStackFlow.emit(redoStack)
            undoStackFlow.emit(undoStack)
        }

    }

    /**
     * Drops redo history and every AI masking step, then pushes one Generate step in their place.
     */
    fun confirmGenerate() {

        redoStack.clear()

        undoStack.removeAll { it is EditItem.MaskingAi }

        undoStack.push(EditItem.Generate)

        viewModelScope.launch {
            redoStackFlow.emit(redoStack)
            undoStackFlow.emit(undoStack)
        }

    }

    /**
     * Scans the whole undo stack and returns true as soon as any Generate entry is found.
     */
    fun hasGenerateItem(): Boolean {

        if (undoStack.isEmpty()) {
            return false
        }

        undoStack.forEach { item ->
            if (item is EditItem.Generate) {
                return true
            }
        }

        return false
    }

    fun hasEditItem(): Boolean {

        if (undoStack.isEmpty()) {
            return false
        }

        undoStack.forEach { item ->
            if (item is EditItem.Edit) {
                return true
            }
        }

        return false
    }

}
