package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.undoredo

import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.undoredo.EPUndoRedoViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import unnamed.SkinRetouchEvent
import unnamed.SkinRetouchItem

class EPSkinRetouchUndoRedoViewModel : EPUndoRedoViewModel<SkinRetouchAction>() {
    /**
     * Rendezvous channel: send suspends until a collector of events takes the event, so the undo
     * and redo callbacks wait for it.
     */
    private val channel = Channel<SkinRetouchEvent>()
    val events: Flow<SkinRetouchEvent> = channel.receiveAsFlow()

    /**
     * Holds false until canUndo emits its first value.
     */
    val canUndoState: StateFlow<Boolean> = canUndo.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // True while any action on the undo stack is VIP or selected
    val hasVipOrSelected: StateFlow<Boolean> = undoStackFlow.map { stack ->
        stack.any { it.isVip || it.isSelected }
    }.distinctUntilChanged()
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * False on an empty stack. Only DrawAction entries are checked; other actions never count as
     * eraser.
     */
    fun hasEraser(): Boolean {
        return undoStack.any { (it as? SkinRetouchAction.DrawAction)?.brushType?.isEraser() == true }
    }

    /**
     * Takes items from DrawAction and OneTouchAction only. toSet drops equal duplicates and keeps
     * first-seen stack order.
     */
    fun selectedItems(): List<SkinRetouchItem> {
        return undoStack.map {
            when (it) {
                is SkinRetouchAction.DrawAction -> it.item
                is SkinRetouchAction.OneTouchAction -> it.item
                else -> null
            }
        }.filterNotNull().toSet().toList()
    }

    override suspend fun onRedoItem(item: SkinRetouchAction) {
        loadingState.value = true
        channel.send(SkinRetouchEvent.ItemAdded(item))
        loadingState.value = false
    }

    /**
     * Undo reports the action as changed, while redo reports it as added.
     */
    override suspend fun onUndoItem(item: SkinRetouchAction) {
        loadingState.value = true
        channel.send(SkinRetouchEvent.ItemChanged(item))
        loadingState.value = false
    }

    // ---- The skin retouch screen's names (EPSkinRetouchFragment) ----

    /** True while an undo or redo waits for its change to be taken up. */
    private val loadingState = MutableStateFlow(false)

    val canRedoState: StateFlow<Boolean> = canRedo.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun push(action: SkinRetouchAction) = pushStack(action)

    fun lastAction(): SkinRetouchAction? = peekUndo()

    /** The undo and redo events (the screen hides its tooltips on them). */
    fun uiEventFlow(): Flow<SkinRetouchEvent> = events

    fun undoHistory(): List<SkinRetouchAction> = history()

    fun redoHistory(): List<SkinRetouchAction> = redoStack.toList()

    /** The photo differs from the original while there is something to undo. */
    fun originalStateFlow(): StateFlow<Boolean> = canUndoState

    fun loadingStateFlow(): StateFlow<Boolean> = loadingState

    fun canUndoFlow(): StateFlow<Boolean> = canUndoState

    fun canRedoFlow(): StateFlow<Boolean> = canRedoState

    /** Emits on every change of the undo or redo stack. */
    fun historyChangedFlow(): Flow<Unit> = merge(undoStackFlow, redoStackFlow).map { }

    fun undoCountFlow(): Flow<Int> = undoCount

    fun redoCountFlow(): Flow<Int> = redoCount
}
