/*
 * Fades the active focus image from opaque to transparent over 500 ms, after a 1 s start offset.
 * The attached listener clears the focus view when the fade finishes.
 */
package com.linecorp.sodacam.android.camera.view;

import android.view.animation.AlphaAnimation;

class FadeOutRunnable implements Runnable {
    final FocusView this$0;

    @Override
    public void run() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setStartOffset(1000);
        alphaAnimation.setDuration(500);
        this.this$0.activeImage.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new ClearAnimationListener(this));
    }

    FadeOutRunnable(FocusView focusView) {
        this.this$0 = focusView;
    }
}
