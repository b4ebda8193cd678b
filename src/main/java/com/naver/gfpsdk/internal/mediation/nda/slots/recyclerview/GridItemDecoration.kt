/*
 * Spaces and sizes the slots of a grid-based RecyclerView and, for slot styles whose rendering
 * options carry indicator settings, draws page indicator dots over it. Offsets come from the
 * SpanSlotGrid's span and span-group position for each adapter position. They are split so that
 * each gap between neighbours adds up to about the configured item space. Each child also takes
 * its expected size from the grid. After the children are drawn, a row of inactive dots is painted
 * centred near the bottom, then one active dot for the first visible item, refreshed only while
 * scrolling is idle.
 */
package com.naver.gfpsdk.internal.mediation.nda.slots.recyclerview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.SizeF
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.gfpsdk.internal.mediation.nda.slots.SpanSlotGrid
import com.naver.gfpsdk.internal.services.adcall.AdStyleSlotsType
import com.naver.gfpsdk.internal.services.adcall.Orientation
import com.naver.gfpsdk.internal.services.adcall.WithIndicator
import com.naver.gfpsdk.mediation.nda.R

internal class GridItemDecoration(private val slotGrid: SpanSlotGrid) : RecyclerView.ItemDecoration() {
    private val slotsType: AdStyleSlotsType = slotGrid.slotsType

    /**
     * Filled, round and anti-aliased so each indicator draws as a smooth dot. Its colour is
     * switched between the inactive pass and the active pass.
     */
    private val paint: Paint = Paint().apply {
        strokeCap = Paint.Cap.ROUND
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    /**
     * Position of the active dot, kept between draws so it holds still while the list is moving.
     * It starts as NO_POSITION.
     */
    private var activePosition = RecyclerView.NO_POSITION

    @VisibleForTesting
    internal fun getIndicatorPosX(
        parent: RecyclerView,
        renderingOptions: WithIndicator,
        itemCount: Int
    ): Float {
        val context = parent.context
        // Width of all dots plus the gaps between them. With 3 items, 8px dots and 4px gaps this
        // is 24 + 8 = 32, so in a 100px wide view the row starts at (100 - 32) / 2 = 34.
        val indicatorTotalSize =
            renderingOptions.getIndicatorSizeInPixels(context) * itemCount +
                    renderingOptions.getSpaceBetweenIndicatorInPixels(context) * (itemCount - 1).coerceAtLeast(0)
        return (parent.width - indicatorTotalSize) / 2.0F
    }

    @VisibleForTesting
    internal fun getIndicatorPosY(
        parent: RecyclerView,
        renderingOptions: WithIndicator
    ): Float {
        val context = parent.context
        // The dot centre lands topMargin + size / 2 below the top of the bottom padding. With
        // height 300, paddingBottom 40, margin 8 and size 8, bottomPadding is 24 and the result is
        // 300 - 28 = 272.
        val bottomPadding = parent.paddingBottom -
                (renderingOptions.getHorizontalIndicatorTopMarginInPixels(context) +
                        renderingOptions.getIndicatorSizeInPixels(context))
        return parent.height - (bottomPadding + renderingOptions.getIndicatorSizeInPixels(context) / 2.0F)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Cleared first so that children with no adapter position, and grids without expected
        // sizes, get no offset.
        outRect.setEmpty()
        val i = parent.getChildAdapterPosition(view)
        if (i == RecyclerView.NO_POSITION) return
        slotGrid.expectedSizeItems?.let { expectedSizeItems ->
            val (horizontalItemSpaceInPixels, verticalItemSpaceInPixels) = slotGrid.run {
                horizontalItemSpaceInPixels to verticalItemSpaceInPixels
            }
            val (orientation, spanCount, spanGroupCount) = slotGrid.run { Triple(orientation, spanCount, spanGroupCount) }
            val spanIndex = slotGrid.getSpanIndex(i)
            val spanSize = slotGrid.getSpanSize(i)
            val spanGroupIndex = slotGrid.getSpanGroupIndex(i)
            // A position outside the expected sizes falls back to a zero size.
            val (expectedWidth, expectedHeight) = expectedSizeItems.getOrElse(i) { SizeF(0f, 0f) }
                .let { it.width to it.height }

            when (orientation) {
                Orientation.VERTICAL -> {
                    // Integer division spreads each gap across both neighbours. With spanCount 2
                    // and 12px of space, span 0 gets right 6 and span 1 gets left 6, so their gap
                    // is 12 and the outer edges get 0.
                    outRect.left = (horizontalItemSpaceInPixels * spanIndex) / spanCount
                    outRect.right = (horizontalItemSpaceInPixels * (spanCount - (spanIndex + spanSize))) / spanCount

                    // Rows split the same way. With 3 span groups and 10px, the bottoms are 6, 3,
                    // 0 and the tops 0, 3, 6, giving gaps of 9 after truncation.
                    outRect.top = (verticalItemSpaceInPixels * spanGroupIndex) / spanGroupCount
                    outRect.bottom = (verticalItemSpaceInPixels * (spanGroupCount - spanGroupIndex.inc())) / spanGroupCount
                }

                // Horizontal layouts swap the roles: span groups run left to right and spans run
                // top to bottom.
                Orientation.HORIZONTAL, Orientation.HORIZONTAL_LINE -> {
                    outRect.left = (horizontalItemSpaceInPixels * spanGroupIndex) / spanGroupCount
                    outRect.right = (horizontalItemSpaceInPixels * (spanGroupCount - spanGroupIndex.inc())) / spanGroupCount

                    outRect.top = (verticalItemSpaceInPixels * spanIndex) / spanCount
                    outRect.bottom = (verticalItemSpaceInPixels * (spanCount - (spanIndex + spanSize))) / spanCount
                }

                else -> Unit
            }
            // The size is applied for every orientation, including ones that get no offset.
            view.layoutParams.run {
                width = expectedWidth.toInt()
                height = expectedHeight.toInt()
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val renderingOptions = slotsType.renderingOptions
        if (renderingOptions !is WithIndicator) return
        val itemCount = parent.adapter?.itemCount ?: return
        // A single item or an empty adapter shows no indicator.
        if (itemCount <= 1) return

        val context = parent.context

        val indicatorSize = renderingOptions.getIndicatorSizeInPixels(context)
        val gapBetweenIndicator = renderingOptions.getSpaceBetweenIndicatorInPixels(context)
        val startIndicatorX = getIndicatorPosX(parent, renderingOptions, itemCount)
        val indicatorPosY = getIndicatorPosY(parent, renderingOptions)

        paint.color = ContextCompat.getColor(context, R.color.gfp__ad__recycler_view_inactive_indicator_color)
        var xPosition = startIndicatorX
        // All dots are drawn inactive first, so the active dot painted afterwards covers one of
        // them.
        repeat(itemCount) {
            c.drawCircle(xPosition, indicatorPosY, indicatorSize / 2f, paint)
            xPosition += indicatorSize + gapBetweenIndicator
        }
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return

        paint.color = ContextCompat.getColor(context, R.color.gfp__ad__recycler_view_active_indicator_color)
        // Updating only when idle keeps the active dot on the settled item during a scroll or
        // fling, instead of jumping between partly visible items.
        if (parent.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            activePosition = layoutManager.findFirstVisibleItemPosition()
        }
        c.drawCircle(
            startIndicatorX + (indicatorSize + gapBetweenIndicator) * activePosition,
            indicatorPosY,
            indicatorSize / 2f,
            paint
        )
    }
}
