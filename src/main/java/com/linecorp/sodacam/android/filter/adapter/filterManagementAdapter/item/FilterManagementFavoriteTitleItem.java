/*
 * Header row for a Favorite group. It carries the group's name and reports the FavoriteTitle view
 * type, which is separate from the regular Title row.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item;

import unnamed.ListItem;

public class FilterManagementFavoriteTitleItem extends ListItem {
  private String groupName;

  public FilterManagementFavoriteTitleItem(String groupName) {
    this.groupName = groupName;
  }

  @Override public int getItemViewType() {
    return FilterManagementViewType.FavoriteTitle.ordinal();
  }

  public String getGroupName() {
    return groupName;
  }
}
