/*
 * Routes GestureDetector callbacks to the owning GestureView. Single taps and long presses run the
 * owner's stored actions when they are set. Double taps and flings go to GestureView's static
 * handlers only in a matching gesture state (1 for double tap, 0 for fling) and only while no
 * animator is running.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureEventListener extends GestureDetector.SimpleOnGestureListener {
    final GestureView owner;

    GestureEventListener(GestureView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // CLICK
        if (null != owner.mOnClickListener) {
            owner.mOnClickListener.run();
        }
        // Returning true marks the tap as consumed by this listener.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // DOUBLE CLICK
        if (owner.doubleTapEnabled && owner.gestureState == 1) {
            // A null animator counts as idle, so the double tap is handled before any animation
            // has been created.
            if (owner.animator == null || !owner.animator.isRunning()) {
                GestureView.handleDoubleTap(owner, e.getX(), e.getY());
            }
        }
        return true;
    }

    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                     float velocityY) {
        // FLING
        if (owner.gestureState == 0) {
            // Same idle check as for double tap, so a fling never starts while an animation is
            // still running.
            if (owner.animator == null || !owner.animator.isRunning()) {
                GestureView.handleFling(owner, velocityX, velocityY);
            }
        }
        return true;
    }

    @Override public void onLongPress(MotionEvent e) {
        // LONG PRESS
        if (null != owner.longPressAction) {
            owner.longPressAction.run();
        }
    }
}
