package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

import unnamed.ListItem;

/**
 * List item for the filter management row, holding its SodaFilterListModel and reporting the
 * Management view type.
 */
public class FilterListSettingItem extends ListItem {

    private SodaFilterListModel mSodaFilterListModel;

    public FilterListSettingItem(SodaFilterListModel sodaFilterListModel) {
        mSodaFilterListModel = sodaFilterListModel;
    }

    @Override
    public int getItemViewType() {
        // The view type is the enum ordinal, so it depends on the declaration order of
        // SodaFilterListModelType.
        return SodaFilterListModel.SodaFilterListModelType.Management.ordinal();
    }

    public SodaFilterListModel getFoodFilterModel() {
        return mSodaFilterListModel;
    }

}
