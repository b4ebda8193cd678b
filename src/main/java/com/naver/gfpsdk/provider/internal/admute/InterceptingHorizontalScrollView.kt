/*
 * Scrolls its content horizontally, measuring the child against its own width minus padding but
 * without a width limit. It also stops the parent from taking touch gestures while the content can
 * scroll. Both measure overrides build the same unspecified width spec, and onInterceptTouchEvent
 * uses canScrollBothWays to decide whether to claim a gesture.
 */
package com.naver.gfpsdk.provider.internal.admute

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import kotlin.math.max

/**
 * Support [HorizontalScrollView] constraint scroll
 */
class InterceptingHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Determines whether this view can be scrolled horizontally in either direction.
     *
     * @return true if this view can be scrolled to the left or to the right, false otherwise.
     */
    fun canScrollBothWays() = canScrollHorizontally(1) || canScrollHorizontally(-1)

    override fun measureChild(
        child: View, parentWidthMeasureSpec: Int,
        parentHeightMeasureSpec: Int
    ) {
        val params = child.layoutParams

        val childWidthMeasureSpec: Int
        val horizontalPadding = (paddingLeft + paddingRight)
        // UNSPECIFIED lets the child grow wider than the viewport while still passing a size. With
        // width 300 and padding 10 on each side, the child sees 280; a child that reads only
        // MeasureSpec.getSize, as AdMuteButtonsLayout does, sizes its buttons from that value. max
        // keeps the size from going negative.
        childWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec(max(0, MeasureSpec.getSize(parentWidthMeasureSpec) - horizontalPadding),
                MeasureSpec.UNSPECIFIED
            )

        val childHeightMeasureSpec = getChildMeasureSpec(
            parentHeightMeasureSpec, paddingTop
                    + paddingBottom, params.height
        )

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
    }

    override fun measureChildWithMargins(
        child: View, parentWidthMeasureSpec: Int, widthUsed: Int,
        parentHeightMeasureSpec: Int, heightUsed: Int
    ) {
        val lp = child.layoutParams as MarginLayoutParams

        val childWidthMeasureSpec: Int
        val horizontalPadding = (paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin + widthUsed)
        // Same spec as in measureChild, with the margins and widthUsed also subtracted.
        childWidthMeasureSpec =
            MeasureSpec.makeMeasureSpec(max(0, MeasureSpec.getSize(parentWidthMeasureSpec) - horizontalPadding),
                MeasureSpec.UNSPECIFIED
            )

        val childHeightMeasureSpec = getChildMeasureSpec(
            parentHeightMeasureSpec, paddingTop
                    + paddingBottom + lp.topMargin + lp.bottomMargin
                    + heightUsed, lp.height
        )

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
    }


    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        val parent = parent
        if (parent != null) {
            // When the content fits, touches are left to the children and the parent can intercept
            // as usual.
            if (!canScrollBothWays()) {
                return false
            }

            when (event?.action) {
                // Claims the gesture from its first event so that an outer scrolling parent cannot
                // take over the horizontal drag; the claim is released on UP or CANCEL.
                MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    parent.requestDisallowInterceptTouchEvent(false)

                else -> {}
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
