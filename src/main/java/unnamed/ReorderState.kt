package unnamed

import androidx.compose.ui.geometry.Offset

/**
 * State of a reorderable list as seen by the drag gesture of its container: the four drag events
 * detected after a long press (start, move, end, cancel) are handed to it.
 */
interface ReorderState {
    /** A drag began at [offset] (long press then move). */
    fun onDragStart(offset: Offset)

    /** The pointer moved by [offset] during a drag. */
    fun onDrag(offset: Offset)

    /** The drag ended normally. */
    fun onDragEnd()

    /** The drag was cancelled. */
    fun onDragCancel()
}
