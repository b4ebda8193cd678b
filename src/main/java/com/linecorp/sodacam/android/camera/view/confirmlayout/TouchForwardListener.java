package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes every touch to the layer's gesture detector and returns true. Because the view claims the
 * down event, it keeps receiving the rest of the gesture.
 */
class TouchForwardListener implements View.OnTouchListener {
    final CameraTakeConfirmLayer layer;

    TouchForwardListener(CameraTakeConfirmLayer layer) {
        this.layer = layer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        layer.gestureDetector.onTouchEvent(event);
        return true;
    }
}
