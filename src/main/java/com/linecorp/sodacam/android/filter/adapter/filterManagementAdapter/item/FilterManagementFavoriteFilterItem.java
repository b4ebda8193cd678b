/*
 * Favorite row holding one FoodFilterManagementModel. Its Favorite view type is the only one
 * FilterManagementDragDropHelperCallback lets the user drag or swipe, and the callback reads the
 * same model back from the matching view holder.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item;

import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model.FoodFilterManagementModel;

import unnamed.ListItem;

public class FilterManagementFavoriteFilterItem extends ListItem {
  private FoodFilterManagementModel foodFilterManagementModel;

  public FilterManagementFavoriteFilterItem(FoodFilterManagementModel foodFilterManagementModel) {
    this.foodFilterManagementModel = foodFilterManagementModel;
  }

  @Override public int getItemViewType() {
    return FilterManagementViewType.Favorite.ordinal();
  }

  public FoodFilterManagementModel getFoodFilterManagementModel() {
    return foodFilterManagementModel;
  }
}
