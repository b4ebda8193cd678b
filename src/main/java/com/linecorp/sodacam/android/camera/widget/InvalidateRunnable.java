package com.linecorp.sodacam.android.camera.widget;

/**
 * Performs the delayed redraw for a DelayedInvalidator, invalidating only dirtyRect when one is
 * set, then clears pending so the next request can post again.
 */
class InvalidateRunnable implements Runnable {
    final DelayedInvalidator owner;

    InvalidateRunnable(DelayedInvalidator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (null == owner.dirtyRect) {
            owner.view.invalidate();
        } else {
            owner.view.invalidate(owner.dirtyRect);
        }
        owner.pending = false;
    }
}
