/*
 * Turns a single tap into a bokeh focus point while the layer is in focus mode.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

class TapFocusListener extends GestureDetector.SimpleOnGestureListener {
    final CameraTakeConfirmLayer layer;

    TapFocusListener(CameraTakeConfirmLayer layer) {
        this.layer = layer;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (layer.focusMode) {
            // The render view gets the exact float position, while the focus indicator gets a
            // truncated integer point.
            Point point = new Point((int) event.getX(), (int) event.getY());
            layer.renderView.setTouchPoint(event.getX(), event.getY());
            layer.focusView.showFocus(point);
            return true;
        }
        // The tap counts as handled even outside focus mode.
        return true;
    }
}
