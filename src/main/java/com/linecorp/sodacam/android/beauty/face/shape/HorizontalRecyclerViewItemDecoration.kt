/*
 * Sets horizontal spacing for RecyclerView items: the first item gets its own left offset, the
 * last its own right offset, and every other item the same spacing on both sides. The companion
 * helper works out that spacing from the screen width.
 */
package com.linecorp.sodacam.android.beauty.face.shape

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import unnamed.ScreenInsets

class HorizontalRecyclerViewItemDecoration(private val firstLeftPadding:Int,
                                           private val lastRightPadding:Int,
                                           private val normalSidePadding:Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val isFirstItem = position == 0
        // A missing adapter makes the !! throw here. With a single item, position 0 takes the
        // first branch, so lastRightPadding is not applied.
        val isLastItem = position == (parent.adapter!!.itemCount -1)

        if(isFirstItem){
            outRect.left  = firstLeftPadding
            outRect.right = normalSidePadding
        }else if(isLastItem){
            outRect.left = normalSidePadding
            outRect.right = lastRightPadding
        }else {
            outRect.right = normalSidePadding
            outRect.left = normalSidePadding
        }
    }

    companion object{
        @JvmStatic
        fun getNormalSidePadding(
            view: View,
            leftMargin:Int,
            rightMargin:Int,
            itemWidth:Int,
            visibleNum:Float
        ):Float{
            val screenInsets = ScreenInsets(view.context)
            val screenWidth:Int = screenInsets.getWidth()
            // the divisor is truncated to a whole number of items
            val sideItemWidth = (screenWidth.toFloat() - leftMargin - rightMargin - itemWidth * visibleNum) / (visibleNum - 0.5f).toInt()
            return sideItemWidth
        }
    }
}
