/*
 * Turns a single tap on the edit render layout into a focus request while the layout's focus mode
 * is on. The raw float coordinates go to the render view's focusAt, and a truncated integer point
 * goes to the focus helper for display.
 */
package com.linecorp.sodacam.android.edit.view;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

class FocusGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ImageEditRenderLayout renderLayout;

    FocusGestureListener(ImageEditRenderLayout renderLayout) {
        this.renderLayout = renderLayout;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Outside focus mode the tap is consumed with true and nothing else happens; in focus mode
        // the method returns false.
        if (!renderLayout.focusMode) {
            return true;
        }

        Point point = new Point((int) motionEvent.getX(), (int) motionEvent.getY());

        float x = motionEvent.getX();
        float y = motionEvent.getY();

        renderLayout.renderView.focusAt(x, y);
        renderLayout.focusHelper.showFocusAt(point);
        return false;
    }
}
