package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

import unnamed.BannerManager2;
import com.linecorp.sodacam.android.camera.model.Banner;
import unnamed.ListItem;

/**
 * List item for the filter list's banner row, holding its SodaFilterListModel and the banner that
 * BannerManager2 had when the item was built.
 */
public class FilterListBannerItem extends ListItem {

    private SodaFilterListModel mSodaFilterListModel;
    private Banner banner;

    public FilterListBannerItem(SodaFilterListModel sodaFilterListModel) {
        mSodaFilterListModel = sodaFilterListModel;
        // The banner is read once here, so later changes in BannerManager2 are not reflected in
        // this item.
        banner = BannerManager2.getInstance().getBanner();
    }

    @Override
    public int getItemViewType() {
        // The adapter tells rows apart by this ordinal, so reordering the SodaFilterListModelType
        // constants changes the value.
        return SodaFilterListModel.SodaFilterListModelType.Banner.ordinal();
    }

    public SodaFilterListModel getFoodFilterModel() {
        return mSodaFilterListModel;
    }

    /**
     * Can be whatever BannerManager2 returned at construction, with no null check here.
     */
    public Banner getBanner() {
        return banner;
    }
}
