package unnamed

/**
 * Whether an undo and a redo are possible now.
 */
data class UndoRedoState(val canUndo: Boolean, val canRedo: Boolean) {
    val undoable: Boolean
        get() = canUndo

    val redoable: Boolean
        get() = canRedo
}
