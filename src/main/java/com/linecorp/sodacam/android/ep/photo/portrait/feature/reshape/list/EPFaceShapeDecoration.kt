/*
 * Adds left and right spacing around face-shape items and draws a small dot before the first item.
 * The gap between items is read from the IntProvider on each call and split in half to each side
 * of an item. The first item gets extra left room for the dot and its padding. getTotalWidth adds
 * the same pieces to get the content width and keeps the first width it can compute.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.list

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R
import unnamed.DisplayUtils
import unnamed.IntProvider
import unnamed.ResourceUtils

class EPFaceShapeDecoration(
    private val listener: IntProvider,
) : RecyclerView.ItemDecoration() {
    private val itemWidth: Int = ResourceUtils.getDimensionPixelSize(R.dimen.edit_menu_item_width)
    private val edgePadding: Int = DisplayUtils.dpToPixelsInt(20)
    private val dotSize: Int = DisplayUtils.dpToPixelsInt(4)

    private val paint =
        Paint().apply {
            style = Paint.Style.FILL
            color = ResourceUtils.getColor(R.color.soda_gray40)
        }

    /**
     * Set once and never cleared, so later changes to item count or spacing don't change the
     * returned width.
     */
    private var cachedTotalWidth: Int? = null

    private fun calculateTotalWidth(parent: RecyclerView): Int? {
        val adapter = parent.adapter
        val itemCount = adapter?.itemCount ?: 0
        return if (itemCount != 0) {
            val itemSpace: Int = listener.getCount()
            // Gaps fall only between items: 5 items with spacing 8 give 4 × 8 = 32.
            val itemSpaceTotal = (itemCount - 1) * itemSpace
            // Matches the first item's left offset in getItemOffsets: padding, dot, padding.
            val dotSpaceTotal = edgePadding * 2 + dotSize
            val paddingTotal = parent.paddingStart + parent.paddingEnd
            val itemsWidth = itemCount * itemWidth
            itemsWidth + paddingTotal + dotSpaceTotal + itemSpaceTotal
        } else {
            null
        }
    }

    // The first non-null width is cached; 0 while the adapter is still empty.
    fun getTotalWidth(parent: RecyclerView): Int = cachedTotalWidth ?: calculateTotalWidth(parent)?.also { cachedTotalWidth = it } ?: 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val itemSpace: Int = listener.getCount()
        val itemCount = parent.adapter?.itemCount ?: 0
        val position: Int = parent.getChildAdapterPosition(view)
        outRect.left =
            when (position) {
                // Padding before the dot, the dot itself, then padding between the dot and the
                // item.
                0 -> edgePadding * 2 + dotSize
                else -> itemSpace / 2
            }
        outRect.right =
            when (position) {
                // The last item gets no right gap. With a single item, position 0 matches both
                // first branches, so left is the dot space and right is 0.
                itemCount - 1 -> {
                    0
                }

                else -> {
                    // Integer halving: a spacing of 9 gives 4 on each side, so neighbouring items
                    // sit 8 apart.
                    itemSpace / 2
                }
            }
    }

    // Draws a dot left of the first item while it is visible.
    override fun onDrawOver(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        if (parent.childCount == 0) return
        val child = parent.getChildAt(0)
        val position = parent.getChildAdapterPosition(child)

        // Draws only while the first attached child is adapter item 0. The dot sits edgePadding
        // from the left and 27dp below that child's top.
        if (position == 0) {
            val left = edgePadding.toFloat()
            val top = child.top + DisplayUtils.dpToPixels(27f)
            val right = left + dotSize
            val bottom = top + dotSize
            canvas.drawOval(left, top, right, bottom, paint)
        }
    }
}
