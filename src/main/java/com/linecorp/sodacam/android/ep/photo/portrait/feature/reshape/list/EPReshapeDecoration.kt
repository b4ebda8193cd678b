/*
 * Spaces the items of a horizontal list in which item 0 is set apart from the rest by a thin
 * vertical divider. getItemOffsets gives the outer ends edgeSpacing, gives both sides of the
 * divider gap half the divider width plus startPadding, and gives every other side half of
 * itemSpacing, so two neighbours are itemSpacing apart. onDrawOver paints the divider only while
 * item 0 is the first attached child.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.list

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R
import unnamed.DisplayUtils
import unnamed.ResourceUtils

class EPReshapeDecoration : RecyclerView.ItemDecoration() {

  var itemSpacing = DisplayUtils.dpToPixelsInt(20)
    private set

  /** The space between two items. */
  fun spacing(): Int = itemSpacing
  private var edgeSpacing = DisplayUtils.dpToPixelsInt(10)
  private var startPadding = DisplayUtils.dpToPixelsInt(20)
  private var dividerWidth = DisplayUtils.dpToPixelsInt(1)
  private val dividerHeight = DisplayUtils.dpToPixelsInt(50)
  private val paint =
      Paint().apply {
        style = Paint.Style.FILL
        color = ResourceUtils.getColor(R.color.soda_gray40)
      }

  override fun getItemOffsets(
      outRect: Rect,
      view: View,
      parent: RecyclerView,
      state: RecyclerView.State
  ) {
    val itemCount = parent.adapter?.itemCount ?: 0
    val position = parent.getChildAdapterPosition(view)
    outRect.left =
        when (position) {
          0 -> edgeSpacing
          // Example at 3 px per dp: 3 / 2f + 60 = 61.5, truncated to 61 px.
          1 -> (dividerWidth / 2f + startPadding).toInt()
          else -> itemSpacing / 2
        }
    outRect.right =
        when (position) {
          0 -> (dividerWidth / 2f + startPadding).toInt()
          // With a single item, position 0 matches the first branch, so its right side gets the
          // divider gap, not edgeSpacing.
          itemCount - 1 -> edgeSpacing
          else -> itemSpacing / 2
        }
  }

  override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    if (parent.childCount == 0) return
    val firstChild = parent.getChildAt(0)
    val position = parent.getChildAdapterPosition(firstChild)
    if (position == 0) {
      // Measured from the child's view bounds, so the divider's left edge is startPadding past
      // item 0 minus half the divider width.
      val right = firstChild.right - dividerWidth / 2f + startPadding
      val top = firstChild.top + DisplayUtils.dpToPixels(10f)
      canvas.drawRect(right, top, right + dividerWidth, top + dividerHeight, paint)
    }
  }
}
