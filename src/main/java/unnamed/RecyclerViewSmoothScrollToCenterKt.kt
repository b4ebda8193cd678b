package unnamed

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Smooth scrolls until the item at [position] sits in the middle of the list.
 */
fun RecyclerView.smoothScrollToCenter(position: Int) {
    // An empty list has no item to center, and RecyclerView stops such a scroll on its first frame. That frame
    // first lays out the rows that arrived since, at the list's height while it was empty (0), and a row's inner
    // list then keeps its items 0 high.
    if (adapter?.itemCount == 0) return
    val scroller = object : LinearSmoothScroller(context) {
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
    }
    scroller.targetPosition = position
    layoutManager?.startSmoothScroll(scroller)
}
