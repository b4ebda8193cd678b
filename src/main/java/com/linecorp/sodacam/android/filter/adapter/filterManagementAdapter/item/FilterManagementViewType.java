package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.item;

/**
 * Row kinds; each constant's ordinal is used as the RecyclerView view-type integer.
 */
public enum FilterManagementViewType {
  Title,
  Filter,
  Favorite,
  DividingLine,
  FavoriteTitle,
}
