/*
 * When run, fades the quick scroll's track and thumb to INVISIBLE through VisibilityAnimator with
 * duration 200; it only hides them and never shows them.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.view.View;

import unnamed.VisibilityAnimator;

class RecyclerViewQuickScrollHideTask implements Runnable {
    final RecyclerViewQuickScroll quickScroll;

    RecyclerViewQuickScrollHideTask(RecyclerViewQuickScroll quickScroll) {
        this.quickScroll = quickScroll;
    }

    @Override
    public void run() {
        VisibilityAnimator.animateVisibilityWithDuration(quickScroll.track, View.INVISIBLE, true, 200);
        VisibilityAnimator.animateVisibilityWithDuration(quickScroll.thumb, View.INVISIBLE, true, 200);
    }
}
