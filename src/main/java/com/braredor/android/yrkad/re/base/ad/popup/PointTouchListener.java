package com.braredor.android.yrkad.re.base.ad.popup;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the last touch of an ad view in the point that its click listener reads (the view's own
 * coordinates), and lets the touch go on to the click.
 */
public final class PointTouchListener implements View.OnTouchListener {

    public final Point point;

    public PointTouchListener(Point point) {
        this.point = point;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            point.set((int) event.getX(), (int) event.getY());
        }
        return false;
    }
}
