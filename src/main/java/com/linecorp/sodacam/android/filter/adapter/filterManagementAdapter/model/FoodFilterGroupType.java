/*
 * Distinguishes the favorites group from catalogue filter groups.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.model;

public enum FoodFilterGroupType {
    Filter,
    Favorite
}
