/*
 * Forwards gestures from a GestureDetector to the PinchImageView it was built with, reading and
 * driving that view's fields directly. Double taps reach the view only when its pinchMode is 1,
 * and flings only when it is 0; in both cases no scaleAnimator may be running, so neither gesture
 * starts while a scale animation plays. Single taps and long presses go to the view's click
 * listeners when set.
 */
package com.linecorp.sodacam.android.gallery.galleryend.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final /* synthetic */ PinchImageView pinchImageView;

    GestureListener(PinchImageView pinchImageView) {
        this.pinchImageView = pinchImageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if (this.pinchImageView.pinchMode == 1) {
            if (this.pinchImageView.scaleAnimator == null || !this.pinchImageView.scaleAnimator.isRunning()) {
                this.pinchImageView.doubleTap(ev.getX(), ev.getY());
            }
        }
        // Returning true, even when the tap was ignored, marks the event as consumed.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        if (this.pinchImageView.mOnClickListener != null) {
            this.pinchImageView.mOnClickListener.onClick(this.pinchImageView);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (this.pinchImageView.pinchMode == 0) {
            if (this.pinchImageView.scaleAnimator == null || !this.pinchImageView.scaleAnimator.isRunning()) {
                this.pinchImageView.fling(velocityX, velocityY);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (this.pinchImageView.onLongClickListener != null) {
            this.pinchImageView.onLongClickListener.onLongClick(this.pinchImageView);
        }
    }
}
