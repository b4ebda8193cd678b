package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

import unnamed.ListItem;

/**
 * List item for the favorite row, holding its SodaFilterListModel and reporting the Favorite view
 * type.
 */
public class FilterListFavoriteItem extends ListItem {

    private SodaFilterListModel mSodaFilterListModel;

    public FilterListFavoriteItem(SodaFilterListModel sodaFilterListModel) {
        mSodaFilterListModel = sodaFilterListModel;
    }

    @Override
    public int getItemViewType() {
        // The view type is the enum ordinal, so it depends on the declaration order of
        // SodaFilterListModelType.
        return SodaFilterListModel.SodaFilterListModelType.Favorite.ordinal();
    }

    public SodaFilterListModel getFoodFilterModel() {
        return mSodaFilterListModel;
    }
}
