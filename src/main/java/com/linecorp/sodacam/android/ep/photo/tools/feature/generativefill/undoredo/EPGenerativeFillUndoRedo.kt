/*
 * Holds the generative fill undo history, shows whether undo is possible as a StateFlow and turns
 * the undo stack into a click-log event.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.undoredo

import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.undoredo.EPUndoRedoViewModel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import unnamed.GenerativeFillStackItem

class EPGenerativeFillUndoRedo : EPUndoRedoViewModel<GenerativeFillStackItem>() {
    /**
     * Without this rename, the property getter would clash on the JVM with getState().
     */
    @get:JvmName("stateValue") // getState() below is the other form
    val state: StateFlow<Boolean> = canUndo
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun toNclickAction(): EPNClickEvent {
        return EPNClickEvent.GenerativeFill(undoStack.toList())
    }

    fun getCurrentItemName(): String? {
        // Null when peekUndo returns null, otherwise the top item's path.
        return peekUndo()?.path
    }

    fun getState(): StateFlow<Boolean> = state
}
