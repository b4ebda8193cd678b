package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

import unnamed.ListItem;

/**
 * List item for a dividing-line row, holding its SodaFilterListModel and reporting the
 * DividingLine view type.
 */
public class FilterListDividingLineItem extends ListItem {

    private SodaFilterListModel mSodaFilterListModel;

    public FilterListDividingLineItem(SodaFilterListModel sodaFilterListModel) {
        mSodaFilterListModel = sodaFilterListModel;
    }

    @Override
    public int getItemViewType() {
        // The view type is the enum ordinal, so it depends on the declaration order of
        // SodaFilterListModelType.
        return SodaFilterListModel.SodaFilterListModelType.DividingLine.ordinal();
    }

    public SodaFilterListModel getFoodFilterModel() {
        return mSodaFilterListModel;
    }
}
