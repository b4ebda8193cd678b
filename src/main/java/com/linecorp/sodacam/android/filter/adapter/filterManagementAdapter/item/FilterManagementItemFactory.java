/*
 * Flattens the groups held by a FoodFilterGroupListManager into one ordered list of ListItem rows.
 * Each group yields a title row followed by one row per model it keeps. Favorite groups go through
 * makeFavorite and all other groups through makeFilter, and both append to the same shared list in
 * group order. Null groups and null models are skipped, and a model whose type does not match the
 * group's kind produces no row.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item;

import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model.FoodFilterGroupListManager;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model.FoodFilterGroupModel;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model.FoodFilterGroupType;
import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model.FoodFilterManagementModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListItem;

public class FilterManagementItemFactory {
  /**
   * Adds a FavoriteTitle row, then a favorite row for each Favorite-type model and a divider for
   * each DividingLine model; Filter-type models in this group are dropped.
   */
  private static void makeFavorite(FoodFilterGroupModel foodFilterGroupModel, ArrayList<ListItem> cameraFliterListViewAbstractItems) {
    cameraFliterListViewAbstractItems.add(new FilterManagementFavoriteTitleItem(foodFilterGroupModel.getGroupName()));
    ArrayList<FoodFilterManagementModel> modelArrayList = foodFilterGroupModel.getFoodFilterModelArrayList();
    for (int i = 0; i < modelArrayList.size(); i++) {
      FoodFilterManagementModel model = modelArrayList.get(i);
      if (model != null) {
        if (model.foodFilterManagementModelType == FoodFilterManagementModel.FoodFilterManagementModelType.Favorite) {
          cameraFliterListViewAbstractItems.add(new FilterManagementFavoriteFilterItem(model));
        } else if (model.foodFilterManagementModelType == FoodFilterManagementModel.FoodFilterManagementModelType.DividingLine) {
          cameraFliterListViewAbstractItems.add(new FilterManagementDividingLineItem());
        }
      }
    }
  }

  /**
   * Same shape as makeFavorite, but with a Title row and Filter rows; Favorite-type models in this
   * group are dropped.
   */
  private static void makeFilter(FoodFilterGroupModel foodFilterGroupModel, ArrayList<ListItem> cameraFliterListViewAbstractItems) {
    cameraFliterListViewAbstractItems.add(new FilterManagementTitleItem(foodFilterGroupModel.getGroupName()));
    ArrayList<FoodFilterManagementModel> modelArrayList = foodFilterGroupModel.getFoodFilterModelArrayList();
    for (int i = 0; i < modelArrayList.size(); i++) {
      FoodFilterManagementModel model = modelArrayList.get(i);
      if (model != null) {
        if (model.foodFilterManagementModelType == FoodFilterManagementModel.FoodFilterManagementModelType.Filter) {
          // postion is the list size before this row is added, minus one, which is the index of
          // the preceding row. Example: when the list holds only one Title row, the first filter
          // gets postion 0 but sits at index 1. The count includes rows from earlier groups.
          cameraFliterListViewAbstractItems.add(new FilterManagementFilterItem(model, cameraFliterListViewAbstractItems.size() - 1));
        } else if (model.foodFilterManagementModelType == FoodFilterManagementModel.FoodFilterManagementModelType.DividingLine) {
          cameraFliterListViewAbstractItems.add(new FilterManagementDividingLineItem());
        }
      }
    }
  }

  public static List<ListItem> createCameraFilterListViewItems(FoodFilterGroupListManager foodFilterGroupListManager) {
    ArrayList<ListItem> cameraFliterListViewAbstractItems = new ArrayList<>();

    // A null manager gives an empty, mutable list rather than null.
    if (foodFilterGroupListManager == null) {
      return cameraFliterListViewAbstractItems;
    }

    ArrayList<FoodFilterGroupModel> foodFilterGroupModels = foodFilterGroupListManager.getFoodFilterGroupModelArrayList();

    for (int i = 0; i < foodFilterGroupModels.size(); i++) {
      FoodFilterGroupModel foodFilterGroupModel = foodFilterGroupModels.get(i);
      if (foodFilterGroupModel != null) {
        // Any group type other than Favorite is built as a regular filter group.
        if (foodFilterGroupModel.getFoodFilterGroupType() == FoodFilterGroupType.Favorite) {
          makeFavorite(foodFilterGroupModel, cameraFliterListViewAbstractItems);
        } else {
          makeFilter(foodFilterGroupModel, cameraFliterListViewAbstractItems);
        }
      }
    }

    return cameraFliterListViewAbstractItems;
  }
}
