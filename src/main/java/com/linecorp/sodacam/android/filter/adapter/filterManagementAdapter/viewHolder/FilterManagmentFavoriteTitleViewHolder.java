/*
 * Row holder that binds the item view when created and, on each update, writes the item's group
 * name into titleText. It keeps no reference to the item, and nothing else in the row changes, so
 * the text is the only per-item content.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.viewHolder;

import androidx.databinding.DataBindingUtil;
import android.view.View;

import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item.FilterManagementFavoriteTitleItem;

import unnamed.BaseViewHolder;
import unnamed.FilterManagementFavoriteTitleViewBinding;

public class FilterManagmentFavoriteTitleViewHolder extends BaseViewHolder<FilterManagementFavoriteTitleItem> {
    private FilterManagementFavoriteTitleViewBinding filterManagementFavoriteTitleViewBinding;
    public FilterManagmentFavoriteTitleViewHolder(View itemView) {
        super(itemView);
        filterManagementFavoriteTitleViewBinding = DataBindingUtil.bind(itemView);
    }

    @Override
    public void update(FilterManagementFavoriteTitleItem filterManagementFavoriteTitleItem, int layoutPosition) {
        filterManagementFavoriteTitleViewBinding.titleText.setText(filterManagementFavoriteTitleItem.getGroupName());
    }
}
