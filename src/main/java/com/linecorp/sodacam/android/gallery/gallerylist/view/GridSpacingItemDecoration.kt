/*
 * Adds spacing around the cells of a grid RecyclerView whose grid follows up to three leading
 * non-grid items. Positions are shifted past those items, then split into columns so horizontal
 * gaps add up evenly, and the last row gets its own bottom height.
 */
package com.linecorp.sodacam.android.gallery.gallerylist.view

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.linecorp.sodacam.android.edit.EditModeType

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val hasShortcut: Boolean,
    private val hasAdSdkBanner: Boolean,
    private val pickSchemeType: EditModeType?,
    private val bottomHeight: Int
) : RecyclerView.ItemDecoration() {
    /**
     * Each enabled flag counts as one item ahead of the grid, so the first grid cell maps to 0 and
     * the leading items map to negative values.
     */
    private fun getAdjustedPosition(view: View, parent: RecyclerView): Int {
        var position = parent.getChildAdapterPosition(view)

        if (hasShortcut) position--
        if (hasAdSdkBanner) position--
        if (pickSchemeType != null) position--

        return position
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = getAdjustedPosition(view, parent)
        // 아래와 쇼츠?배너?는 제외
        if (position < 0) {
            outRect.bottom = spacing
            return
        }

        val column = position % spanCount

        // 그리드 아이템에만 적용
        outRect.left = column * spacing / spanCount
        // With spanCount 3 and spacing 12, columns get left/right of 0/8, 4/4 and 8/0, so each gap
        // between neighbours sums to 12 and the outer edges stay flush.
        outRect.right = spacing - (column + 1) * spacing / spanCount

        // 첫 번째 행이 아닌 경우에만 위쪽 간격 추가
        if (position >= spanCount) {
            outRect.top = spacing
        }

        // Requires an attached adapter. Removing the leading items and one more gives the last
        // grid index; lastStart is the first index of its row, e.g. 10 cells in 3 columns give 9
        // and 9, while 9 cells give 8 and 6.
        var itemCount = parent.adapter!!.itemCount
        if (hasShortcut) itemCount--
        if (hasAdSdkBanner) itemCount--
        if (pickSchemeType != null) itemCount--
        itemCount--

        val lastStart = (itemCount / spanCount) * spanCount
        // 마지막 행
        if (position >= lastStart) {
            outRect.bottom = bottomHeight
        }
    }
}
