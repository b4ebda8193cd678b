package com.linecorp.sodacam.android.infra.widget;

import android.view.View;

import unnamed.AnimationUtil;

/**
 * Hides track and thumb as INVISIBLE, which keeps their layout space, so nothing around them
 * shifts.
 */
class RecyclerViewQuickScrollHideTask implements Runnable {
    final RecyclerViewQuickScroll quickScroll;

    RecyclerViewQuickScrollHideTask(RecyclerViewQuickScroll quickScroll) {
        this.quickScroll = quickScroll;
    }

    @Override
    public void run() {
        AnimationUtil.animateVisibility(quickScroll.trackView, View.INVISIBLE, true, 200);
        AnimationUtil.animateVisibility(quickScroll.thumbView, View.INVISIBLE, true, 200);
    }
}
