/*
 * Routes touches to the layout's gesture detector only while focus mode is on, consuming them
 * then. Otherwise it returns false so the view handles the touch itself.
 */
package com.linecorp.sodacam.android.edit.view;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
    final ImageEditRenderLayout renderLayout;

    FocusTouchListener(ImageEditRenderLayout renderLayout) {
        this.renderLayout = renderLayout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (renderLayout.focusMode) {
            renderLayout.gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }
}
