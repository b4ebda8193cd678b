/*
 * Shows one page as a vertical four-column grid backed by its own StoreShortCutAdapter. An item
 * decoration spreads the width left over after four itemHeight-wide cells across the three gaps
 * between columns. It also adds 15dp above every row after the first. bind passes the group and
 * the page's items down to the inner adapter.
 */
package com.linecorp.sodacam.android.home.ui

import android.graphics.Rect
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.linecorp.sodacam.android.home.model.StoreGroup
import com.linecorp.sodacam.android.home.model.StoreItem
import com.linecorp.sodacam.android.sodacam.databinding.StoreShortcutPageBinding
import unnamed.DensityUtils
import unnamed.ScreenInsets
import unnamed.StoreActionListener

@StabilityInferred(parameters = 0)
class StoreShortCutPageViewHolder constructor(
    private val binding: StoreShortcutPageBinding,
    requestManager: RequestManager,
    noticeListener: StoreActionListener
) : RecyclerView.ViewHolder(binding.root) {

    private val itemAdapter = StoreShortCutAdapter(requestManager, noticeListener)

    private val screenSize = ScreenInsets(binding.root.context)
    /**
     * Width reported by ScreenInsets minus 20dp on each side.
     */
    val gridWidth = screenSize.getWidth() - DensityUtils.dpToPx(20f).times(2)
    /**
     * Treated as each cell's width in the spacing math below.
     */
    val itemHeight = DensityUtils.dpToPx(65f)
    val spanCount = 4

    init {
        with(binding.listView) {
            layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)
            adapter = itemAdapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
                ) {
                    // The free width is divided over the spanCount - 1 gaps between columns.
                    val gridHorizontalSpacing = (gridWidth - (spanCount.times(itemHeight))) / (spanCount - 1)
                    val col = parent.getChildAdapterPosition(view) % spanCount
                    // Every cell gets left + right equal to three quarters of the gap, so all
                    // columns shrink equally. With a gap of 12, the left/right pairs are 0/9, 3/6,
                    // 6/3 and 9/0. Neighbouring sides sum to 12 (9+3, 6+6, 3+9).
                    outRect.left = col.times(gridHorizontalSpacing).div(spanCount)
                    outRect.right =
                        gridHorizontalSpacing - ((col + 1).times(gridHorizontalSpacing)).div(spanCount)
                    // Positions below spanCount form the first row, which gets no top offset.
                    if (parent.getChildAdapterPosition(view) >= spanCount) {
                        outRect.top = DensityUtils.dpToPx(15f)
                    }
                }
            })
        }
    }
    fun bind(storeItemList: List<StoreItem>, group: StoreGroup) {
        itemAdapter.apply {
            // The group is set first because setItems notifies, and the binding it triggers needs
            // the group.
            setGroup(group)
            setItems(storeItemList)
        }
    }
}
