package com.linecorp.sodacam.android.ep.photo

import com.linecorp.sodacam.android.beauty.face.shape.HorizontalRecyclerViewItemDecoration
import com.fendezo.soda.android.R
import com.linecorp.sodacam.android.ep.model.EPContentMenu
import kotlinx.coroutines.flow.FlowCollector
import unnamed.ResourceUtils

class TabMenuCollector(private val fragment: EditPhotoFragment) : FlowCollector<List<EPContentMenu>> {
    override suspend fun emit(value: List<EPContentMenu>) {
        fragment.getTabMenuAdapterOf().submitList(value)
        // The side-padding decoration is added once, for the first non-empty list
        if (fragment.getBinding().tabMenuRecyclerView.itemDecorationCount == 0 && value.isNotEmpty()) {
            // Padding depends only on this first list's size, and later lists of other sizes keep
            // it.
            val itemWidth = ResourceUtils.getDimensionPixelSize(R.dimen.edit_tab_menu_item_width)
            val endMargin = ResourceUtils.getDimensionPixelSize(R.dimen.edit_tab_menu_end_margin)
            val view = fragment.getBinding().tabMenuRecyclerView
            // For example, 101.3 becomes (101.3+0.5).toInt()=101, then 101/2=50 px per side;
            // negatives are clamped to 0 below.
            val sidePadding = (HorizontalRecyclerViewItemDecoration.Companion.getNormalSidePadding(
                view, endMargin, endMargin, itemWidth, value.size.toFloat()
            ) + 0.5f).toInt() / 2
            fragment.getBinding().tabMenuRecyclerView.addItemDecoration(
                HorizontalRecyclerViewItemDecoration(endMargin, endMargin, Math.max(0, sidePadding))
            )
        }
    }
}
