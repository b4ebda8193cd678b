/*
 * Scroll helpers that act only when the layout manager is a LinearLayoutManager.
 */
package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.scrollToPositionWithInfo(info: ScrollPosition) {
    (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(info.position, info.offset)
}

fun RecyclerView.smoothScrollToPositionWithLimit(
    position: Int,
    smoothScroller: LinearSmoothScroller? = null,
    maxDistance: Int = 30
) {
    // NO_POSITION is treated as no target.
    if (position == RecyclerView.NO_POSITION) return
    layoutManager?.let { layoutManager ->
        (layoutManager as? LinearLayoutManager)?.run {
            val firstVisibleItem = findFirstVisibleItemPosition()

            // A far target first gets an instant jump to maxDistance items short of it, so the
            // smooth scroll covers at most about maxDistance items. For example, first visible 100
            // with target 10 and limit 30 jumps to 40, and first visible 0 with target 100 jumps
            // to 70.
            val beforePosition = when {
                // scroll to direction top
                position < firstVisibleItem && Math.abs(firstVisibleItem - position) > maxDistance -> position + maxDistance
                // scroll to direction bottom
                position > firstVisibleItem && Math.abs(firstVisibleItem - position) > maxDistance -> position - maxDistance
                else -> RecyclerView.NO_POSITION
            }
            // fast move to before position
            if (beforePosition != RecyclerView.NO_POSITION) {
                this@smoothScrollToPositionWithLimit.scrollToPosition(beforePosition)
            }

            // start scrolling to [position]
            stopScroll()
            // A supplied scroller gets the target set on it before it is started; otherwise
            // RecyclerView's default smooth scroll is used.
            if (smoothScroller != null) {
                smoothScroller.targetPosition = position
                startSmoothScroll(smoothScroller)
            } else {
                smoothScrollToPosition(position)
            }
        }
    }
}
