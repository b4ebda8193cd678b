/*
 * Converts between one horizontal pixel offset and a strip made of a leading space item,
 * equal-width frame items and a trailing space item. It uses that mapping both to scroll to an
 * offset and to report the scroll extent, offset and range that scroll indicators read. Call
 * setItemWidth and setEdgeSpace with the widths the views really use first, since both start at 0.
 */
package com.fendezo.viewcomponent.xml.video.frame

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class VCVideoFrameLayoutManager @JvmOverloads constructor(
    context: Context,
    @RecyclerView.Orientation orientation: Int = RecyclerView.HORIZONTAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var itemWidth: Int = 0
    private var edgeSpace: Int = 0

    // The first item is the leading space of edgeSpace width; every following item is itemWidth wide.
    fun scrollToOffset(offset: Int) {
        var scrollOffset = offset
        // Example with edgeSpace 100, itemWidth 50 and offset 230: scrollX is 130, so position 1 +
        // 2 = 3 and the remainder is 30. An offset of at most edgeSpace stays on position 0 and
        // shifts it by the whole offset.
        val pos = if (scrollOffset > edgeSpace) {
            val scrollX = scrollOffset - edgeSpace
            scrollOffset = scrollX % itemWidth
            1 + (scrollX / itemWidth)
        } else {
            0
        }
        // A negative offset moves the target item left by the part of it already scrolled past.
        scrollToPositionWithOffset(pos, -scrollOffset)
    }

    fun setItemWidth(itemWidth: Int) {
        this.itemWidth = itemWidth
    }

    fun setEdgeSpace(edgeSpace: Int) {
        this.edgeSpace = edgeSpace
    }

    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int {
        // The extent is the whole view width, so the scrollable distance is the range minus this
        // width.
        return width
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int {
        if (childCount == 0) {
            return 0
        }
        val position = findFirstVisibleItemPosition()
        val firstChild = getChildAt(0) ?: return 0

        val left = getDecoratedLeft(firstChild)
        if (position == 0) {
            return -left
        }

        // This is the inverse of scrollToOffset: position 3 with its left edge at -30 gives 100 +
        // 100 + 30 = 230.
        return edgeSpace + (itemWidth * (position - 1)) - left
    }

    // Leading and trailing spaces plus all frame items between them.
    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int {
        // Subtracting 2 leaves out the two space items, so 10 items with edge 100 and width 50
        // give 100 + 400 + 100 = 600.
        return edgeSpace + (itemWidth * (state.itemCount - 2)) + edgeSpace
    }
}
