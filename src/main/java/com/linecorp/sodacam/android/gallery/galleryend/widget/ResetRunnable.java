package com.linecorp.sodacam.android.gallery.galleryend.widget;

import android.animation.ValueAnimator;

/**
 * Posted by {@link BlurOutFocusView#scheduleDelayedReset()}: fades the out-focus mask from its full
 * alpha (0xC4) out, redrawing the view at each step.
 */
class ResetRunnable implements Runnable {
    final BlurOutFocusView view;

    ResetRunnable(BlurOutFocusView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ValueAnimator animator = view.alphaAnimator;
        animator.cancel();
        animator.removeAllUpdateListeners();
        animator.setIntValues(0xC4, 0);
        animator.addUpdateListener(animation -> {
            view.overlayPaint.setAlpha((Integer) animation.getAnimatedValue());
            view.invalidate();
        });
        animator.start();
    }
}
