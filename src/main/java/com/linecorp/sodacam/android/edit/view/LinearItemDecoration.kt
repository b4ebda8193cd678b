/*
 * Spaces the items of a LinearLayoutManager list by giving each neighboring pair spaceSize in
 * total, split as half on each facing side, with no outer space before the first item or after the
 * last.
 */
package com.linecorp.sodacam.android.edit.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearItemDecoration(private val spaceSize: Int) : RecyclerView.ItemDecoration() {
    private enum class Position {
        Start,
        End,
        Mid
    }

    private fun getItemPosition(pos: Int, itemCount: Int): Position {
        // Position 0 is tested first, so a lone item counts as Start and gets only its trailing
        // half.
        return when(pos) {
            0 -> Position.Start
            itemCount - 1 -> Position.End
            else -> Position.Mid
        }
    }

    private fun applyHorizontalOffsets(outRect: Rect, position: Position) {
        // With spaceSize 10, a middle item gets 5 on each side and a gap of 10 forms between
        // neighbors; an odd 9 gives 4 on each side and a gap of 8.
        outRect.left += if (position == Position.Start) 0 else spaceSize / 2
        outRect.top += 0
        outRect.right += if (position == Position.End) 0 else spaceSize / 2
        outRect.bottom += 0
    }

    private fun applyVerticalOffsets(outRect: Rect, position: Position) {
        outRect.left += 0
        outRect.top += if (position == Position.Start) 0 else spaceSize / 2
        outRect.right += 0
        outRect.bottom += if (position == Position.End) 0 else spaceSize / 2
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val manager = parent.layoutManager as? LinearLayoutManager ?: return
        val position = this.getItemPosition(parent.getChildAdapterPosition(view), parent.adapter?.itemCount ?: 0)
        if (manager.orientation == LinearLayoutManager.HORIZONTAL) {
            applyHorizontalOffsets(outRect, position)
        } else {
            applyVerticalOffsets(outRect, position)
        }
    }
}
