/*
 * Declares position-based move and dismiss callbacks for a list adapter.
 */
package com.linecorp.sodacam.android.filter.adapter.filterManagementAdapter.dragAndDrop;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
