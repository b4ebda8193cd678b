/*
 * Sets horizontal offsets for the edit menu items. When there are at most five items and they fit
 * the parent's padded width, the group is centred: the first and last items take half the leftover
 * width and inner items get half the spacing on each side. Otherwise every item gets fixed edge
 * padding and half spacing, so the row scrolls with even gaps.
 */
package com.linecorp.sodacam.android.ep.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R
import unnamed.DisplayUtils
import unnamed.ResourceUtils
import unnamed.ViewUtils2

class EditDefaultDecoration : RecyclerView.ItemDecoration() {

    /**
     * Resolved from resources on first use, and only needed while a child is not yet measured.
     */
    private val itemWidth: Int by lazy { defaultItemWidth() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter
        val itemCount = adapter?.itemCount ?: 0

        // A missing adapter counts as zero items, and the offsets are left untouched.
        if (itemCount == 0) return

        if (itemCount <= MAX_ITEM_FOR_SPACING && !isOverflowing(view, parent, itemCount)) {
            setEdgeOffsets(outRect, view, parent, itemCount)
        } else {
            addSpacingOffsets(outRect, view, parent, itemCount)
        }
    }

    private fun setEdgeOffsets(outRect: Rect, view: View, parent: RecyclerView, itemCount: Int) {
        val contentWidth = ViewUtils2.getWidth(parent) - parent.paddingStart - parent.paddingEnd
        val totalItemsWidth = getTotalItemsWidth(view, itemCount)
        // Example: contentWidth 1000, item width 150, 4 items, ITEM_SPACING 20 px gives total 660,
        // remaining 340, so the first and last outer margins are 170 and inner sides are 10 each,
        // summing back to 1000.
        val remainingWidth = contentWidth - totalItemsWidth
        val firstItemMargin = remainingWidth / 2

        val position = parent.getChildAdapterPosition(view)
        // With one item, position 0 is both first and last, so both sides get the margin and the
        // item is centred.
        outRect.left = if (position == 0) firstItemMargin else ITEM_SPACING / 2
        outRect.right = if (position == itemCount - 1) firstItemMargin else ITEM_SPACING / 2
    }

    private fun addSpacingOffsets(outRect: Rect, view: View, parent: RecyclerView, itemCount: Int) {
        val position = parent.getChildAdapterPosition(view)
        // Adds to whatever the Rect already holds instead of assigning, unlike setEdgeOffsets.
        outRect.left += if (position == 0) EDGE_PADDING else ITEM_SPACING / 2
        outRect.right += if (position == itemCount - 1) EDGE_PADDING else ITEM_SPACING / 2
    }

    private fun getTotalItemsWidth(view: View, itemCount: Int): Int {
        // An unmeasured view reports width 0, so the resource default stands in for every item's
        // width.
        val width = if (view.width > 0) view.width else itemWidth
        return width * itemCount + ((itemCount - 1) * ITEM_SPACING)
    }

    private fun isOverflowing(view: View, parent: RecyclerView, itemCount: Int): Boolean {
        val recyclerWidth = ViewUtils2.getWidth(parent) - parent.paddingStart - parent.paddingEnd
        return getTotalItemsWidth(view, itemCount) > recyclerWidth
    }

    companion object {
        private const val MAX_ITEM_FOR_SPACING = 5
        private val ITEM_SPACING: Int = DisplayUtils.dpToPixelsInt(20)
        private val EDGE_PADDING: Int = DisplayUtils.dpToPixelsInt(10)

        private fun defaultItemWidth(): Int {
            return ResourceUtils.getDimensionPixelSize(R.dimen.edit_menu_item_width)
        }
    }
}
