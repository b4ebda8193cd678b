/*
 * Row holder for dividing-line items. It binds the item view when created, and update leaves the
 * view as it is, so the row shows its layout unchanged whatever item or position it is given.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.viewHolder;

import androidx.databinding.DataBindingUtil;
import android.view.View;

import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item.FilterManagementDividingLineItem;

import unnamed.BaseViewHolder;
import unnamed.FilterManagementDividingLineViewBinding;

public class FilterManagmentDividingLineViewHolder extends BaseViewHolder<FilterManagementDividingLineItem> {
    private FilterManagementDividingLineViewBinding filterManagementDividingLineViewBinding;

    public FilterManagmentDividingLineViewHolder(View itemView) {
        super(itemView);
        filterManagementDividingLineViewBinding = DataBindingUtil.bind(itemView);
    }

    @Override
    public void update(FilterManagementDividingLineItem filterManagementDividingLineItem, int layoutPosition) {

    }
}
