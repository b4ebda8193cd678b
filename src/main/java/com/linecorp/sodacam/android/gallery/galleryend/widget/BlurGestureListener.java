package com.linecorp.sodacam.android.gallery.galleryend.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener of {@link BlurOutFocusView}: a touch going down shows the out-focus mask at its
 * full alpha again, stopping a fade that is running or waiting.
 */
class BlurGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BlurOutFocusView view;

    BlurGestureListener(BlurOutFocusView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        view.handler.removeCallbacksAndMessages(null);
        view.alphaAnimator.cancel();
        view.overlayPaint.setAlpha(0xC4);
        view.invalidate();
        return true;
    }
}
