/*
 * Turns horizontal swipes on the edit preview into list steps. When the filter list is visible, a
 * swipe steps to the next or previous filter and tells the layout the direction. Otherwise, when
 * the style list is visible, a swipe steps the style. Each step is logged with the name of the new
 * selection. If both lists are visible, the filter list wins.
 */
package com.linecorp.sodacam.android.edit;

import android.view.View;

import com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model.SodaFilterListModel;
import com.linecorp.sodacam.android.infra.widget.LongPressTouchListener;

import unnamed.AceLogger;

class EditSwipeListener extends LongPressTouchListener {
    final EditLayout editLayout;

    EditSwipeListener(EditLayout editLayout) {
        super();
        this.editLayout = editLayout;
    }

    @Override
    public void onSwipeRight() {
        if (editLayout.filterListView.getVisibility() == View.VISIBLE) {
            // Stops when nothing is selected, because the log call below reads the selection's
            // filterItemInfo.
            if (SodaFilterListModel.NON_SELECTED == editLayout.filterListView.getSelectedFilterListModel()) {
                return;
            }
            editLayout.filterListView.setNextFilter();
            // true marks a rightward swipe; onSwipeLeft passes false.
            editLayout.onFilterSwiped(true);
            // Logged after the step, so the name is that of the newly selected filter.
            AceLogger.logEvent("edit", "filter", "swipeFilter", editLayout.filterListView.getSelectedFilterListModel().filterItemInfo.getIconName());
        } else if (editLayout.styleListView.getVisibility() == View.VISIBLE) {
            // A right swipe sets swipeToLeft to true, and a left swipe sets it to false. In both
            // cases the flag is set before the style is stepped.
            editLayout.swipeToLeft = true;
            editLayout.styleListView.setNextStyle();
            AceLogger.logEvent("edit", "style", "swipeStyle", editLayout.styleListView.getSelectedStyleItem().getName() + "");
        }
    }

    @Override
    public void onSwipeLeft() {
        if (editLayout.filterListView.getVisibility() == View.VISIBLE) {
            if (SodaFilterListModel.NON_SELECTED == editLayout.filterListView.getSelectedFilterListModel()) {
                return;
            }
            // A left swipe steps back through setPreviewFilter, the opposite of setNextFilter
            // above.
            editLayout.filterListView.setPreviewFilter();
            editLayout.onFilterSwiped(false);
            AceLogger.logEvent("edit", "filter", "swipeFilter", editLayout.filterListView.getSelectedFilterListModel().filterItemInfo.getIconName());
        } else if (editLayout.styleListView.getVisibility() == View.VISIBLE) {
            editLayout.swipeToLeft = false;
            editLayout.styleListView.setPreviewStyle();
            AceLogger.logEvent("edit", "style", "swipeStyle", editLayout.styleListView.getSelectedStyleItem().getName() + "");
        }
    }
}
