package com.linecorp.sodacam.android.ep.undoredo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.Stack
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.combine as n
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.distinctUntilChanged as w
import kotlinx.coroutines.launch

open class EPUndoRedoViewModel<S> : ViewModel() {
    protected val undoStack = Stack<S>()
    /**
     * Each emit sends this same mutable Stack, so collectors read its contents when they run, not
     * a copy taken at emit time.
     */
    protected val undoStackFlow = MutableSharedFlow<Stack<S>>(replay = 1)
    protected val redoStack = Stack<S>()
    protected val redoStackFlow = MutableSharedFlow<Stack<S>>(replay = 1)

    val canUndo = undoStackFlow.map { !it.isEmpty() }.w()
    val undoCount = undoStackFlow.map { it.size }.w()
    val canRedo = redoStackFlow.map { !it.isEmpty() }.w()
    val redoCount = redoStackFlow.map { it.size }.w()

    /** Whether there is something to undo: the same flow as canUndo. */
    val undoAvailableFlow get() = canUndo

    /**
     * Starts as false until both flows have emitted at least once.
     */
    val isVisibleFlow = n(undoStackFlow, redoStackFlow) { undo, redo ->
        undo.isNotEmpty() || redo.isNotEmpty()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    init {
        // Gives both replayed flows a first value, so the derived flows start from the empty
        // stacks.
        viewModelScope.launch {
            undoStackFlow.emit(undoStack)
            redoStackFlow.emit(redoStack)
        }
    }

    // Hook run after an item has been moved back onto the undo stack; no-op by default.
    open suspend fun onRedoItem(item: S) = Unit

    // Hook run after an item has been moved onto the redo stack; no-op by default.
    open suspend fun onUndoItem(item: S) = Unit

    /** The history: the undo stack's entries, oldest first. */
    fun history(): List<S> = undoStack.toList()

    fun hasUndo(): Boolean {
        return undoStack.isNotEmpty()
    }

    fun peekUndo(): S? {
        // Stack.peek throws EmptyStackException when empty; this turns that into null.
        return runCatching { undoStack.peek() }.getOrNull()
    }

    fun pushStack(item: S) {
        // A new action drops the redo history, since those steps no longer follow the current
        // state.
        redoStack.clear()
        undoStack.push(item)
        // Notify current stack information.
        viewModelScope.launch {
            redoStackFlow.emit(redoStack)
            undoStackFlow.emit(undoStack)
        }
    }

    fun redo(): S? {
        if (redoStack.isEmpty()) return null
        // pop yields null only if a null item was pushed.
        val item = redoStack.pop() ?: return null
        undoStack.push(item)
        // Notify current stack information.
        viewModelScope.launch {
            onRedoItem(item)
            redoStackFlow.emit(redoStack)
            undoStackFlow.emit(undoStack)
        }
        return item
    }

    fun undo(): S? {
        if (undoStack.isEmpty()) return null
        val item = undoStack.pop() ?: return null
        redoStack.push(item)
        // Notify current stack information.
        viewModelScope.launch {
            onUndoItem(item)
            redoStackFlow.emit(redoStack)
            undoStackFlow.emit(undoStack)
        }
        return item
    }
}
