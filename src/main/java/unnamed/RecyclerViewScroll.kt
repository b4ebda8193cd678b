package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * Smooth-scrolls to [position] when the adapter holds it; an out-of-range position (such as -1
 * for an item not in the list) is ignored instead of throwing.
 */
fun RecyclerView.scrollToPositionSafe(position: Int) {
    val count = adapter?.itemCount ?: 0
    if (position in 0 until count) {
        smoothScrollToPosition(position)
    }
}
