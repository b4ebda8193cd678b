/*
 * View holder for the filter list's dividing-line row; it keeps the view and binds nothing.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.viewHolder;

import android.view.View;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item.FilterListDividingLineItem;

import unnamed.BaseViewHolder;

public class FilterListDividingLineViewHolder extends BaseViewHolder<FilterListDividingLineItem> {
    public FilterListDividingLineViewHolder(View itemView) {
        super(itemView);

    }

    /**
     * Empty, because the row shows nothing that depends on the item or position.
     */
    @Override
    public void update(FilterListDividingLineItem model, int position) {

    }
}
