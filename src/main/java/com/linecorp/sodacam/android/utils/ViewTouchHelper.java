package com.linecorp.sodacam.android.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch helpers for views.
 */
public final class ViewTouchHelper {

    /**
     * The event's position is relative to the view, as in onTouch: inside means within its width
     * and height.
     */
    public static boolean isTouchInside(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        return x >= 0 && x <= v.getWidth() && y >= 0 && y <= v.getHeight();
    }

    /**
     * The buttons' touch effect: half opacity while pressed.
     */
    public static final View.OnTouchListener DEFAULT_TOUCH_LISTENER = new HalfAlphaTouchListener();
}
