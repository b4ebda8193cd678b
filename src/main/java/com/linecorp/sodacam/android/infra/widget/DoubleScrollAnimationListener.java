/*
 * Animation callback for a DoubleScrollLayout: each animation end clears the layout's animating
 * flag, and only when hideOnFinish is true are the start and end also forwarded to the layout
 * listener's exitStart and exitEnd.
 */
package com.linecorp.sodacam.android.infra.widget;

import android.view.animation.Animation;

import unnamed.AnimationEndListener;

class DoubleScrollAnimationListener extends AnimationEndListener {
    final DoubleScrollLayout layout;
    final boolean hideOnFinish;

    DoubleScrollAnimationListener(DoubleScrollLayout layout, boolean hideOnFinish) {
        this.layout = layout;
        this.hideOnFinish = hideOnFinish;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.animating = false;
        if (hideOnFinish)
            layout.listener.exitEnd();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (hideOnFinish)
            layout.listener.exitStart();
    }
}
