package unnamed

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Smooth scrolls until the item at [position] sits in the middle of the list.
 */
fun RecyclerView.smoothScrollToCenter(position: Int) {
    val scroller = object : LinearSmoothScroller(context) {
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
    }
    scroller.targetPosition = position
    layoutManager?.startSmoothScroll(scroller)
}
