/*
 * Bridges RecyclerView scroll events to a ScrollCallback, using the layout manager's last visible
 * item as the position. Each scroll step reports onScrolling, and a scroll-state change reports
 * onScrollSettled when it matches the expected state.
 */
package com.linecorp.sodacam.android.edit.view.DSLR;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

public class DSLRScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    private ScrollCallback callback;
    private int expectedState;

    public DSLRScrollListener(LinearLayoutManager layoutManager, ScrollCallback callback, int expectedState) {
        this.layoutManager = layoutManager;
        this.callback = callback;
        this.expectedState = expectedState;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // findLastVisibleItemPosition returns -1 when no item is visible, which the check below
        // filters out.
        int position = layoutManager.findLastVisibleItemPosition();
        // 보이는 아이템이 없으면 처리하지 않는다.
        if (position < 0) {
            return;
        }

        // expectedState 가 10 이면 모든 상태 변화에 반응한다.
        if (expectedState == 10 || newState == expectedState) {
            callback.onScrollSettled(recyclerView, position);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int position = layoutManager.findLastVisibleItemPosition();
        if (position >= 0) {
            // 옵션을 계속해서 반영 한다.
            callback.onScrolling(recyclerView, position);
        }
    }

    /**
     * onScrolling can fire many times per gesture, while onScrollSettled fires only from matching
     * state changes.
     */
    public interface ScrollCallback {
        void onScrolling(RecyclerView recyclerView, int position);

        void onScrollSettled(RecyclerView recyclerView, int position);
    }
}
