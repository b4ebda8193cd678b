/*
 * Spaces a row of generative-fill items and draws a vertical divider between the first and second
 * item. getItemOffsets asks getSpacing for the gap between items. getSpacing caches that gap by
 * item count and otherwise computes it through computeSpacing, which picks a small, medium or
 * large formula from the screen width. Most items get half the gap on each side. The two items
 * next to the divider instead get a margin plus half the divider width, and onDrawOver paints the
 * divider into that wider gap.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.list

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fendezo.soda.android.R
import unnamed.DisplayUtils
import unnamed.ResourceUtils
import unnamed.ViewUtils2

internal class EPGenerativeFillDecoration : RecyclerView.ItemDecoration() {

    private enum class ScreenSize {
        SMALL, MEDIUM, LARGE
    }

    /**
     * getSpacing recomputes only when the adapter's item count differs from cachedItemCount, so a
     * change in parent or item width with the same count keeps the cached gap.
     */
    private var cachedItemCount: Int = 0
    private var cachedSpacing: Int? = null
    /**
     * Space on each side of the divider; every spacing formula subtracts twice this plus
     * dividerWidth as the divider gap.
     */
    private var horizontalMargin = DisplayUtils.dpToPixelsInt(20)
    private var dividerWidth = DisplayUtils.dpToPixelsInt(1)
    private val dividerHeight = DisplayUtils.dpToPixelsInt(50)

    private val dividerPaint = Paint().apply {
        style = Paint.Style.FILL
        color = ResourceUtils.getColor(R.color.soda_gray40)
    }

    private fun computeSpacing(view: View, parent: RecyclerView): Int? {
        return when (getScreenSize()) {
            ScreenSize.SMALL -> computeSmallSpacing(view, parent)
            ScreenSize.MEDIUM -> computeMediumSpacing(view, parent)
            ScreenSize.LARGE -> computeLargeSpacing(view, parent)
        }
    }

    /**
     * Example: content width 1080, item width 150, 5 items, margin 60, divider 3 gives space 1080
     * - 750 - 123 = 207, then 207 / 3 = 69.
     */
    private fun computeLargeSpacing(view: View, parent: RecyclerView): Int? {
        val adapter = parent.adapter ?: return null
        val itemCount: Int = adapter.itemCount

        if (itemCount == 0) {
            return null
        }

        if (itemCount == 1) {
            return 0
        }

        val totalWidth = ViewUtils2.getWidth(parent) - parent.paddingStart - parent.paddingEnd
        val dividerTotalWidth = (horizontalMargin * 2) + dividerWidth
        val x = ViewUtils2.getWidth(view) * itemCount
        val space = totalWidth - x - dividerTotalWidth
        // With n items there are n - 1 gaps. The divider gap uses the margins instead, so the
        // leftover space is shared among n - 2 gaps (at least one).
        val retval = space / maxOf(itemCount - 2, 1)

        // Only this formula has a floor, raising the gap to 6dp; the small and medium formulas can
        // return less, even negative values.
        if (retval < DisplayUtils.dpToPixelsInt(6)) {
            return DisplayUtils.dpToPixelsInt(6)
        }
        return retval
    }

    private fun computeMediumSpacing(view: View, parent: RecyclerView): Int? {
        val adapter = parent.adapter ?: return null
        val itemCount: Int = adapter.itemCount

        if (itemCount == 0) {
            return null
        }

        if (itemCount == 1) {
            return 0
        }
        val dividerTotalWidth = (horizontalMargin * 2) + dividerWidth

        if (itemCount < 7) {
            val totalWidth = ViewUtils2.getWidth(parent) - parent.paddingStart - parent.paddingEnd
            val x = ViewUtils2.getWidth(view) * itemCount
            val space = totalWidth - x - dividerTotalWidth
            return space / maxOf(itemCount - 2, 1)
        }

        // Too many items to fit: lay out 6.5 items so the next one is partly visible
        val totalWidth: Int = ViewUtils2.getWidth(parent) - parent.paddingStart
        val x = (ViewUtils2.getWidth(view) * 6.5f).toInt()
        // 6.5 visible items have six gaps, and one of them is the divider gap, which leaves five.
        // Example: width 1080, item 140, divider gap 123 gives (1080 - 910 - 123) / 5 = 9.
        val retval = (totalWidth - x - dividerTotalWidth) / 5

        return retval
    }

    private fun computeSmallSpacing(view: View, parent: RecyclerView): Int? {
        val adapter = parent.adapter ?: return null
        val itemCount: Int = adapter.itemCount

        if (itemCount == 0) {
            return null
        }

        if (itemCount == 1) {
            return 0
        }

        val dividerTotalWidth = (horizontalMargin * 2) + dividerWidth

        // Small screens switch to the partial-item layout from six items on, one item earlier than
        // medium screens.
        if (itemCount < 6) {
            val totalWidth = ViewUtils2.getWidth(parent) - parent.paddingStart - parent.paddingEnd
            val x = ViewUtils2.getWidth(view) * itemCount
            val space = totalWidth - x - dividerTotalWidth
            return space / maxOf(itemCount - 2, 1)
        }

        // Too many items to fit: lay out 5.5 items so the next one is partly visible
        val totalWidth: Int = ViewUtils2.getWidth(parent) - parent.paddingStart
        val x = (ViewUtils2.getWidth(view) * 5.5f).toInt()
        // 5.5 visible items have five gaps; with one used by the divider, four remain.
        val retval = (totalWidth - x - dividerTotalWidth) / 4

        return retval
    }

    private fun getScreenSize(): ScreenSize {
        return when {
            // Screens wider than 500dp count as large, wider than 420dp as medium, and anything
            // else as small.
            DisplayUtils.getScreenWidth() > DisplayUtils.dpToPixelsInt(500) -> ScreenSize.LARGE
            DisplayUtils.getScreenWidth() > DisplayUtils.dpToPixelsInt(420) -> ScreenSize.MEDIUM
            else -> ScreenSize.SMALL
        }
    }

    /**
     * Returns 0 when there is no adapter or when the formula yields null, which happens for an
     * empty list.
     */
    private fun getSpacing(view: View, parent: RecyclerView): Int {
        val adapter = parent.adapter ?: return 0

        val itemCount: Int = adapter.itemCount

        var localCachedSpacing = cachedSpacing
        if (cachedItemCount != itemCount) {
            cachedItemCount = itemCount
            localCachedSpacing = computeSpacing(view, parent).apply {
                cachedSpacing = this
            }
        }

        // If the cache still holds null for an unchanged count, the gap is computed again rather
        // than returned as null.
        localCachedSpacing?.let { return it }
        return (computeSpacing(view, parent)?.apply {
            cachedSpacing = this
        }) ?: 0
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = getSpacing(view, parent)

        parent.adapter?.itemCount
        val viewPosition = parent.getChildAdapterPosition(view)

        // The divider sits between the first and second item
        outRect.left = if (viewPosition == 1) {
            // With margin 60 and divider 3, each side gets 61 after truncating 61.5, so the
            // divider gap is 122.
            val f = (dividerWidth / 2f) + horizontalMargin
            f.toInt()
        } else {
            // Half the gap on each side of neighbouring items adds up to one full gap between
            // them.
            spacing / 2
        }

        outRect.right = if (viewPosition == 0) {
            val f = (dividerWidth / 2f) + horizontalMargin
            f.toInt()
        } else {
            spacing / 2
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.childCount == 0) {
            return
        }

        val firstItemView: View = parent.getChildAt(0)
        // The divider is drawn only while adapter position 0 is the first child, so it scrolls
        // away with that item.
        if (parent.getChildAdapterPosition(firstItemView) == 0) {
            // Starts the divider from the first item's right edge; it is drawn over the items and
            // sits 10dp below the item's top.
            val x = firstItemView.right.toFloat() - (dividerWidth / 2f) + horizontalMargin
            val top = firstItemView.top.toFloat() + DisplayUtils.dpToPixels(10f)
            c.drawRect(
                x,
                top,
                x + dividerWidth,
                top + dividerHeight,
                dividerPaint
            )
        }
    }
}
