/*
 * Turns the controller's visibility Pair into a show or hide call on the burst panel. The first
 * element says whether to show the panel, and the second whether to animate.
 */
package com.linecorp.sodacam.android.camera.view;

import androidx.lifecycle.Observer;

import kotlin.Pair;

final class BurstVisibilityObserver<T> implements Observer {
    final BurstShotView this$0;

    @Override
    public final void onChanged(Object t) {
        Pair pair = (Pair) t;
        Boolean bool = null;
        boolean animate = false;
        // A null pair or a null element reads as false, so a null value hides the panel without
        // animation.
        boolean show = (pair == null || (bool = (Boolean) pair.getFirst()) == null) ? false : bool;
        if (!(pair == null || (bool = (Boolean) pair.getSecond()) == null)) {
            animate = bool;
        }
        if (show) {
            BurstShotView.showBurstView(this.this$0, animate);
        } else {
            BurstShotView.hideBurstView(this.this$0, animate);
        }
    }

    BurstVisibilityObserver(BurstShotView burstShotView) {
        this.this$0 = burstShotView;
    }
}
