/*
 * Wraps one SodaFilterListModel as a list item. The item always reports the Filter type ordinal,
 * which is the same value the adapter uses for filter rows.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

import unnamed.ListItem;

public class FilterListItem extends ListItem {
    private SodaFilterListModel mSodaFilterListModel;

    public FilterListItem(SodaFilterListModel foodFilterModel) {
        mSodaFilterListModel = foodFilterModel;
    }

    @Override
    public int getItemViewType() {
        return SodaFilterListModel.SodaFilterListModelType.Filter.ordinal();
    }

    public SodaFilterListModel getFoodFilterModel() {
        return mSodaFilterListModel;
    }
}
