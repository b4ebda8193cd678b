/*
 * Touch listener for the list that reports down and move events as handled while
 * quickScroll.dragging is set; other actions, and every event when not dragging, return false.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.view.MotionEvent;
import android.view.View;

class RecyclerViewQuickScrollTouchListener implements View.OnTouchListener {
    final RecyclerViewQuickScroll quickScroll;

    RecyclerViewQuickScrollTouchListener(RecyclerViewQuickScroll quickScroll) {
        this.quickScroll = quickScroll;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // isDragging 때는 리스트에 터치 및 스크롤을 막음
        return quickScroll.dragging && (event.getAction() == MotionEvent.ACTION_MOVE ||
                event.getAction() == MotionEvent.ACTION_DOWN);
    }
}
