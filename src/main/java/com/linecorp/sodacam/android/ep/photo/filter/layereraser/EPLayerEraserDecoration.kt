/*
 * Spaces a row of layer eraser items laid out left to right and draws a short vertical divider
 * just right of the first item. Offsets give the first item a start edge, a wider divider gap
 * around the boundary between items 0 and 1, half gaps between the rest, and an end edge after the
 * last item.
 */
package com.linecorp.sodacam.android.ep.photo.filter.layereraser

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fendezo.soda.android.R

import unnamed.DisplayUtils.dpToPixels
import unnamed.DisplayUtils.dpToPixelsInt
import unnamed.ResourceUtils.getColor as getResourceColor

class EPLayerEraserDecoration : RecyclerView.ItemDecoration() {

    private var itemGap = dpToPixelsInt(20)
    private var edgeStart = dpToPixelsInt(10)
    private var dividerInset = dpToPixelsInt(20)
    private var dividerWidth = dpToPixelsInt(1)
    private val dividerLength = dpToPixelsInt(50)
    private val dividerPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = getResourceColor(R.color.soda_gray40)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemGap = itemGap
        val adapter = parent.adapter
        val itemCount = adapter?.itemCount ?: 0
        val position = parent.getChildAdapterPosition(view)

        outRect.left = when (position) {
            0 -> edgeStart
            // The divider gap is the inset plus half the divider width, truncated. With 60 and 3
            // pixels it is 61.5, so 61.
            1 -> (dividerInset + dividerWidth / 2f).toInt()
            else -> itemGap / 2
        }

        outRect.right = when (position) {
            0 -> (dividerInset + dividerWidth / 2f).toInt()
            // With a single item, position 0 matches first, so its right offset is the divider gap
            // rather than edgeStart.
            itemCount - 1 -> edgeStart
            else -> itemGap / 2
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.childCount == 0) {
            return
        }

        val firstChild = parent.getChildAt(0)
        val position = parent.getChildAdapterPosition(firstChild)

        // The divider is drawn only while item 0 is the first attached child, so it scrolls away
        // with that item.
        if (position != 0) {
            return
        }

        // The divider is centred on firstChild.right + dividerInset and starts 10 dp below the
        // item's top, with a fixed length.
        val left = firstChild.right - dividerWidth / 2f + dividerInset
        val top = firstChild.top + dpToPixels(10f)
        val right = left + dividerWidth
        val bottom = top + dividerLength

        c.drawRect(left, top, right, bottom, dividerPaint)
    }
}
