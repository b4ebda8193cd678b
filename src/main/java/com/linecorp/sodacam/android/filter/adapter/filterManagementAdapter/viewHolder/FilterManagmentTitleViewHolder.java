package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.viewHolder;

import androidx.databinding.DataBindingUtil;
import android.view.View;

import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item.FilterManagementTitleItem;

import unnamed.BaseViewHolder;
import unnamed.FilterManagementTitleViewBinding;

/**
 * Title row for a regular filter group.
 */
public class FilterManagmentTitleViewHolder extends BaseViewHolder<FilterManagementTitleItem> {
    private FilterManagementTitleViewBinding filterManagementTitleViewBinding;
    public FilterManagmentTitleViewHolder(View itemView) {
        super(itemView);
        filterManagementTitleViewBinding = DataBindingUtil.bind(itemView);
    }

    /**
     * Shows the group's name, which comes from the string resource for its group id.
     */
    @Override
    public void update(FilterManagementTitleItem filterManagementTitleItem, int layoutPosition) {
        filterManagementTitleViewBinding.titleText.setText(filterManagementTitleItem.getGroupName());
    }
}
