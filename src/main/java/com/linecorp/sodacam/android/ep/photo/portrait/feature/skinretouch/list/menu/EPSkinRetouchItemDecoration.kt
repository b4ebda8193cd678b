/*
 * Spreads the menu items across the RecyclerView by giving each item half the computed gap on each
 * inner side and nothing on the outer edges. The gap formula depends on a width class (over 500 dp
 * is large, over 420 dp is medium, anything else is small) and on the item count. Short lists are
 * spread to fill the padded width exactly. Longer lists in the small and medium classes use gaps
 * sized so that 5.5 or 6.5 items fill the width after the start padding. The gap is cached and
 * recomputed only when the adapter count changes.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skinretouch.list.menu

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import unnamed.DisplayUtils
import unnamed.MenuDimens
import unnamed.ViewUtils2

/**
 * 리사이클러뷰의 아이템 사이 간격을 화면 너비와 아이템 개수에 따라 계산하는 클래스입니다.
 * 넓은 화면에서는 간격을 최소 6dp 이상으로 확보합니다.
 */
internal class EPSkinRetouchItemDecoration : RecyclerView.ItemDecoration() {

    private enum class ScreenSize {
        SMALL, MEDIUM, LARGE
    }

    private val itemWidth = MenuDimens.itemWidth()
    /**
     * A null value means the gap has not been computed yet, or the last computation found no
     * items.
     */
    private var cachedSpacing: Int? = null
    /**
     * Starts at 0, so the first call with a non-empty adapter triggers a computation, while an
     * empty adapter falls through to the null-cache retry.
     */
    private var lastItemCount: Int = 0

    /**
     * Example: width 1000, paddings 20 and 20, and item width 150; four items give (1000 - 40 -
     * 600) / 3 = 120, and eight items give (1000 - 20 - 825) / 5 = 31.
     */
    private fun computeSmallSpacing(view: View, parent: RecyclerView): Int? {
        return when (val itemCount = parent.adapter?.itemCount ?: 0) {
            0 -> null

            // A single item has no inner gaps.
            1 -> 0

            in 2..5 -> (
                ViewUtils2.getWidth(parent) - parent.paddingStart - parent.paddingEnd - (itemWidth * itemCount)
                ) / (itemCount - 1)

            else -> (
                ViewUtils2.getWidth(parent) - parent.paddingStart - (itemWidth * 5.5f).toInt()
                ) / 5
        }
    }

    private fun computeMediumSpacing(view: View, parent: RecyclerView): Int? {
        return when (val itemCount = parent.adapter?.itemCount ?: 0) {
            0 -> null

            1 -> 0

            in 2..6 -> (
                ViewUtils2.getWidth(parent) - parent.paddingStart - parent.paddingEnd - (itemWidth * itemCount)
                ) / (itemCount - 1)

            else -> (
                ViewUtils2.getWidth(parent) - parent.paddingStart - (itemWidth * 6.5f).toInt()
                ) / 6
        }
    }

    /**
     * The large class has no count-based cap, but the gap never drops below 6 dp, even when the
     * items overflow and the raw result is negative.
     */
    private fun computeLargeSpacing(view: View, parent: RecyclerView): Int? {
        return when (val itemCount = parent.adapter?.itemCount ?: 0) {
            0 -> null

            1 -> 0

            else -> max(
                (
                    ViewUtils2.getWidth(parent) - parent.paddingStart - parent.paddingEnd - (itemWidth * itemCount)
                    ) / (itemCount - 1),
                DisplayUtils.dpToPixelsInt(6)
            )
        }
    }

    private fun getScreenSize(parent: RecyclerView): ScreenSize {
        return when {
            ViewUtils2.getWidth(parent) > DisplayUtils.dpToPixelsInt(500) -> ScreenSize.LARGE
            ViewUtils2.getWidth(parent) > DisplayUtils.dpToPixelsInt(420) -> ScreenSize.MEDIUM
            else -> ScreenSize.SMALL
        }
    }

    private fun computeSpacing(view: View, parent: RecyclerView) =
        when (getScreenSize(parent)) {
            ScreenSize.SMALL -> computeSmallSpacing(view, parent)
            ScreenSize.MEDIUM -> computeMediumSpacing(view, parent)
            ScreenSize.LARGE -> computeLargeSpacing(view, parent)
        }

    /**
     * 현재 [parent]의 어댑터 아이템 개수를 기준으로 간격을 계산합니다.
     * 어댑터 아이템 개수에 변동이 없으면 이전 계산 결과를 그대로 사용합니다.
     */
    private fun getSpacing(view: View, parent: RecyclerView): Int {
        // With no adapter, the method returns 0 and leaves the cache untouched.
        val adapterItemCount = parent.adapter?.itemCount ?: return 0

        // Only a change in count triggers a recomputation, so a width change at the same count
        // keeps the earlier gap.
        if (lastItemCount != adapterItemCount) {
            lastItemCount = adapterItemCount

            val newSpacing = computeSpacing(view, parent)
            cachedSpacing = newSpacing
        }
        // When the cache is null, the gap is recomputed on every call until a non-null value is
        // stored; 0 is returned meanwhile.
        return cachedSpacing ?: computeSpacing(view, parent).also {
            cachedSpacing = it
        } ?: 0
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val spacing = getSpacing(view, parent)
        val adapterItemCount = parent.adapter?.itemCount ?: 0
        val adapterPosition = parent.getChildAdapterPosition(view)

        // Two neighbouring halves make one gap, and integer division can drop a pixel; for
        // example, a spacing of 31 gives 15 + 15 = 30.
        outRect.left += if (adapterPosition == 0) {
            0
        } else {
            spacing / 2
        }
        outRect.right += if (adapterPosition == adapterItemCount - 1) {
            0
        } else {
            spacing / 2
        }
    }
}
