/*
 * Spaces the body list items horizontally and draws a divider after the first item. The first item
 * gets endMargin on its left and a wider gap on its right. Each inner edge gets half of
 * startMargin, so inner neighbours end up startMargin apart, and the last item ends with
 * endMargin. onDrawOver draws the divider inside the first item's wide right gap.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body.list

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R
import unnamed.ResourceUtils
import unnamed.dpToPxFloat as dpToPixels
import unnamed.dpToPxInt as dpToPixelsInt

class EPBodyDecoration : RecyclerView.ItemDecoration() {

    private var startMargin = 20.dpToPixelsInt
    private var endMargin = 10.dpToPixelsInt
    private var dividerOffset = 20.dpToPixelsInt
    private var dividerWidth = 1.dpToPixelsInt
    private val dividerHeight = 50.dpToPixelsInt

    private val dividerPaint = Paint().apply {
        style = Paint.Style.FILL
        color = ResourceUtils.getColor(R.color.soda_gray40)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val count = parent.adapter?.itemCount ?: 0
        val pos = parent.getChildAdapterPosition(view)

        // The item at position 1 gets the same wide left gap as the first item's right side, so
        // the divider has room on both sides.
        when (pos) {
            0 -> outRect.left = endMargin
            1 -> outRect.left = (dividerWidth / 2f + dividerOffset).toInt()
            else -> outRect.left = startMargin / 2
        }

        when {
            // The position 0 case is checked first, so a single-item list keeps the wide right gap
            // instead of endMargin. The float math truncates: at 3 px per dp, 1.5 + 60 gives 61.
            pos == 0 -> outRect.right = (dividerWidth / 2f + dividerOffset).toInt()
            pos == count - 1 -> outRect.right = endMargin
            else -> outRect.right = startMargin / 2
        }
    }

    // Draws a vertical divider to the right of the first item while it is visible.
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With no children laid out there is no first view to measure from.
        if (parent.childCount == 0) return

        val recyclerChild = parent.getChildAt(0)
        val pos = parent.getChildAdapterPosition(recyclerChild)

        if (pos != 0) return

        // The divider starts half its width before dividerOffset past the item's right edge, so it
        // is centred at right + dividerOffset. At 3 px per dp, it spans right + 58.5 to right +
        // 61.5.
        val startX = recyclerChild.right - dividerWidth / 2f + dividerOffset
        // The top is 10dp below the item's top, and the divider is dividerHeight tall.
        val startY = recyclerChild.top + 10f.dpToPixels

        c.drawRect(
            startX,
            startY,
            startX + dividerWidth,
            startY + dividerHeight,
            dividerPaint
        )
    }
}
