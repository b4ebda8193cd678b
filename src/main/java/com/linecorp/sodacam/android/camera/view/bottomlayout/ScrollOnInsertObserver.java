/*
 * When items are inserted into the observed adapter while one of the first three positions is the
 * first fully visible item, the list is re-anchored at position 2. The offset passed is the
 * negated current horizontal scroll offset of the filter list, minus 1dp.
 */
package com.linecorp.sodacam.android.camera.view.bottomlayout;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.sodacam.android.infra.widget.CenterLayoutManager;

import unnamed.DensityUtils;

class ScrollOnInsertObserver extends RecyclerView.AdapterDataObserver {
    final BaseCameraBottomLayout bottomLayout;
    final CenterLayoutManager layoutManager;

    ScrollOnInsertObserver(BaseCameraBottomLayout bottomLayout, CenterLayoutManager layoutManager) {
        this.bottomLayout = bottomLayout;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // findFirstCompletelyVisibleItemPosition returns NO_POSITION, which is -1, when no item is
        // fully visible. That also passes the check below.
        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstVisiblePosition <= 2) {
            layoutManager.scrollToPositionWithOffset(2, -bottomLayout.filterListView.computeHorizontalScrollOffset() - DensityUtils.dpToPx(1));
        }
    }
}
