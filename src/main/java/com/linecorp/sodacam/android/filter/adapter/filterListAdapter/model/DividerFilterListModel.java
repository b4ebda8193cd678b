package com.linecorp.sodacam.android.filter.adapter.filterListAdapter.model;

/**
 * Dividing line between filter groups in the filter list; it says whether the line has a space on
 * its left and on its right.
 */
public class DividerFilterListModel extends SodaFilterListModel {
    private final boolean hasLeftSpace;
    private final boolean hasRightSpace;

    public DividerFilterListModel(boolean hasLeftSpace, boolean hasRightSpace) {
        super(SodaFilterListModelType.DividingLine);
        this.hasLeftSpace = hasLeftSpace;
        this.hasRightSpace = hasRightSpace;
    }

    public boolean getHasLeftSpace() {
        return hasLeftSpace;
    }

    public boolean getHasRightSpace() {
        return hasRightSpace;
    }
}
