/*
 * Keeps a RecyclerViewQuickScroll in step with its list: state changes call onScrollIdle or
 * onScrollActive unless the thumb is being dragged, and each scroll maps the first visible
 * position to a thumb position.
 */
package com.linecorp.sodacam.android.infra.widget;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerViewQuickScrollListener extends RecyclerView.OnScrollListener {
    final RecyclerViewQuickScroll quickScroll;

    RecyclerViewQuickScrollListener(RecyclerViewQuickScroll quickScroll) {
        this.quickScroll = quickScroll;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (!quickScroll.dragging) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerViewQuickScroll.onScrollIdle(quickScroll);
            } else {
                RecyclerViewQuickScroll.onScrollActive(quickScroll);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem = quickScroll.layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = quickScroll.layoutManager.findLastVisibleItemPosition() - firstVisibleItem + 1;

        // Skipped while dragging, and when all items fit (item count minus visible is zero or
        // less), which avoids dividing by zero. Example: height 900, 100 items, 10 visible, first
        // 45 gives 900 * 45 / 90 = 450; multiplying before dividing keeps integer precision.
        if (!quickScroll.dragging && quickScroll.adapter.getItemCount() - visibleItemCount > 0) {
            quickScroll.setThumbPosition(quickScroll.getHeight() * firstVisibleItem / (quickScroll.adapter.getItemCount() - visibleItemCount));
        }
    }
}
