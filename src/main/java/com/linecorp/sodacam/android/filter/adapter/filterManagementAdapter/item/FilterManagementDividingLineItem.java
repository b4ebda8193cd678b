/*
 * Separator row with no data, whose view type is the DividingLine ordinal.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item;

import unnamed.ListItem;

public class FilterManagementDividingLineItem extends ListItem {
  @Override public int getItemViewType() {
    return FilterManagementViewType.DividingLine.ordinal();
  }
}
