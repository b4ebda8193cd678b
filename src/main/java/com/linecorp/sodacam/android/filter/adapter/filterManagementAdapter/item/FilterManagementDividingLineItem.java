package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item;

import unnamed.BaseListItem;

/**
 * Separator row with no data. It cannot be dragged.
 */
public class FilterManagementDividingLineItem extends BaseListItem {
  @Override public int getItemViewType() {
    return FilterManagementViewType.DividingLine.ordinal();
  }
}
