/*
 * Returns true for every touch, so the view it is attached to consumes all events and they never
 * reach views beneath it.
 */
package com.linecorp.sodacam.android.camera.view.confirmlayout;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    ConsumeTouchListener(CameraTakeConfirmLayer layer) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
