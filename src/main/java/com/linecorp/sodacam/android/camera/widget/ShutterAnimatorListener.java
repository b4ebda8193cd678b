/*
 * Resets the shutter's rotating view when its animator stops: a normal end only zeroes the
 * rotation, while a cancel also hides the view and reapplies the shutter's current mode and state.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.animation.Animator;
import android.view.View;

class ShutterAnimatorListener implements Animator.AnimatorListener {

    final SodaShutter sodaShutter;

    ShutterAnimatorListener(SodaShutter sodaShutter) {
        this.sodaShutter = sodaShutter;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        sodaShutter.rotatingView.setRotation(0);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        sodaShutter.rotatingView.setVisibility(View.GONE);
        sodaShutter.rotatingView.setRotation(0);
        // Passes the shutter's own stored values back, so its look is restored after a cancel.
        sodaShutter.setShutterState(sodaShutter.cameraMode, sodaShutter.shutterState);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
