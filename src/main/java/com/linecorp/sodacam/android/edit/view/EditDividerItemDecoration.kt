package com.linecorp.sodacam.android.edit.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a thin vertical divider after the first item of a horizontal edit list (the "all" item
 * before the others): [spacing] px of room on each side, a line [height] px tall and [width] px
 * wide, centred in the list's height.
 */
class EditDividerItemDecoration(
    private val spacing: Int,
    private val height: Int,
    private val width: Int,
    private val afterPosition: Int = 0
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(0x33, 0xFF, 0xFF, 0xFF) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == afterPosition) {
            outRect.right += spacing * 2 + width
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) != afterPosition) continue
            val left = child.right + spacing
            val top = (parent.height - height) / 2
            c.drawRect(left.toFloat(), top.toFloat(), (left + width).toFloat(), (top + height).toFloat(), paint)
        }
    }
}
