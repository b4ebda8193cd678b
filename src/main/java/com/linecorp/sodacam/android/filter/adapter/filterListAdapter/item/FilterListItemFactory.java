/*
 * Turns the SodaFilterListModel list of a SodaFilterListManager into ListItems for a filter list
 * view, keeping the models' order. The camera version keeps only Filter entries. The gallery
 * version maps Filter, Favorite, DividingLine and Management entries to their item classes. Both
 * skip null entries and return an empty list for a null manager.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.item;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListManager;
import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListItem;

public class FilterListItemFactory {

    /**
     * Every type other than Filter is dropped here. Example: models [Filter, null, Favorite,
     * Filter] give two FilterListItems.
     */
    public static List<ListItem> createCameraFilterListViewItems(SodaFilterListManager sodaFilterListManager) {
        List<ListItem> items = new ArrayList<>();
        if (sodaFilterListManager == null) return items;

        ArrayList<SodaFilterListModel> sodaFilterListModels = sodaFilterListManager.getSodaFilterListModelArrayList();

        for (int i = 0; i < sodaFilterListModels.size(); i++) {
            SodaFilterListModel sodaFilterListModel = sodaFilterListModels.get(i);
            if (sodaFilterListModel == null) continue;

            if (sodaFilterListModel.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter) {
                items.add(new FilterListItem(sodaFilterListModel));
            }
        }

        return items;
    }

    /**
     * Types outside these four, such as Banner, add no item. Example: [Favorite, DividingLine,
     * Filter, Banner] gives a favorite item, a dividing-line item and a FilterListItem, in that
     * order.
     */
    public static List<ListItem> createGalleryFilterListViewItems(SodaFilterListManager sodaFilterListManager) {
        List<ListItem> items = new ArrayList<>();
        if (sodaFilterListManager == null) return items;

        ArrayList<SodaFilterListModel> sodaFilterListModels = sodaFilterListManager.getSodaFilterListModelArrayList();

        for (int i = 0; i < sodaFilterListModels.size(); i++) {
            SodaFilterListModel sodaFilterListModel = sodaFilterListModels.get(i);
            if (sodaFilterListModel == null) continue;

            if (sodaFilterListModel.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Filter) {
                items.add(new FilterListItem(sodaFilterListModel));
            } else if (sodaFilterListModel.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Favorite) {
                items.add(new FilterListFavoriteItem(sodaFilterListModel));
            } else if (sodaFilterListModel.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.DividingLine) {
                items.add(new FilterListDividingLineItem(sodaFilterListModel));
            } else if (sodaFilterListModel.sodaFilterListModelType == SodaFilterListModel.SodaFilterListModelType.Management) {
                // Management entries become FilterListSettingItem, whose view type is Management's
                // ordinal.
                items.add(new FilterListSettingItem(sodaFilterListModel));
            }

        }
        return items;
    }
}
