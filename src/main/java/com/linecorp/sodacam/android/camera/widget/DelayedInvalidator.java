/*
 * Coalesces repeated redraw requests for one view: the first call posts a delayed
 * InvalidateRunnable, and further calls do nothing until that runnable runs and clears pending.
 */
package com.linecorp.sodacam.android.camera.widget;

import android.graphics.Rect;
import android.view.View;

public class DelayedInvalidator {
    private final int intervalMs;
    boolean pending = false;
    final View view;
    Rect dirtyRect;

    public DelayedInvalidator(int intervalMs, View view) {
        this.intervalMs = intervalMs;
        this.view = view;
    }

    public void invalidate() {
        if (!pending) {
            pending = true;
            view.postDelayed(new InvalidateRunnable(this), intervalMs);
        }
    }
}
