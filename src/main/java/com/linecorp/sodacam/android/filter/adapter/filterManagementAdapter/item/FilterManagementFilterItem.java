/*
 * Filter row that wraps a FoodFilterManagementModel and an int postion, and reports the Filter
 * view type.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item;

import com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model.FoodFilterManagementModel;

import unnamed.ListItem;

public class FilterManagementFilterItem extends ListItem {
  private FoodFilterManagementModel foodFilterManagementModel;
  /**
   * FilterManagementItemFactory sets this to the index of the row just before this one, which is
   * one less than its own index in the built list.
   */
  private int postion = 0;

  public FilterManagementFilterItem(FoodFilterManagementModel foodFilterManagementModel, int postion) {
    this.foodFilterManagementModel = foodFilterManagementModel;
    this.postion = postion;
  }

  @Override public int getItemViewType() {
    return FilterManagementViewType.Filter.ordinal();
  }

  public FoodFilterManagementModel getFoodFilterModel() {
    return foodFilterManagementModel;
  }

  public int getPostion() {
    return postion;
  }
}
