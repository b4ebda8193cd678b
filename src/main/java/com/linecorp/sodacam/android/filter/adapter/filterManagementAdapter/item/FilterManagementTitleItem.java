/*
 * Header row for a non-Favorite group. It carries the group name, reports the Title view type and
 * is built by makeFilter.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item;

import unnamed.ListItem;

public class FilterManagementTitleItem extends ListItem {
  private String groupName;

  public FilterManagementTitleItem(String groupName) {
    this.groupName = groupName;
  }

  @Override public int getItemViewType() {
    return FilterManagementViewType.Title.ordinal();
  }

  public String getGroupName() {
    return groupName;
  }
}
