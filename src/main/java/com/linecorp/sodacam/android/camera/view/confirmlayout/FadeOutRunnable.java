/*
 * Hides the DSLR button tooltip with an animated change to GONE, using a duration of 300.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.view.View;

import unnamed.VisibilityAnimator;

class FadeOutRunnable implements Runnable {
    final CameraTakeConfirmLayer layer;

    FadeOutRunnable(CameraTakeConfirmLayer layer) {
        this.layer = layer;
    }

    @Override
    public void run() {
        VisibilityAnimator.animateVisibilityWithDuration(layer.dslrButtonTooltip, View.GONE, true, 300);
    }
}
