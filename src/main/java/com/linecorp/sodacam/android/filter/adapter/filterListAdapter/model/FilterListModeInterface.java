/*
 * Supplies the currently selected filter model to code that holds this interface.
 */
package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model;

public interface FilterListModeInterface {
    SodaFilterListModel getSelectedSodaFilterModel();
}
