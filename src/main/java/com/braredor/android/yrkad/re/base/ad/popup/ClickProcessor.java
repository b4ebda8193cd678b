package com.braredor.android.yrkad.re.base.ad.popup;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the clicks of an ad view that has no click handling of its own: it keeps the last touch
 * and hands a click that lands inside the view to onRealClick.
 */
public abstract class ClickProcessor implements View.OnClickListener, View.OnTouchListener {

    private Point touchPoint;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchPoint = new Point((int) event.getX(), (int) event.getY());
        return false;
    }

    @Override
    public void onClick(View view) {
        onRealClick(view, touchPoint);
    }

    /** Whether the click follows a touch on the view. */
    public boolean onSplashTouch() {
        return touchPoint != null;
    }

    /** Whether the touch point lies inside the view. */
    public boolean customClickHandler(View view, Point point) {
        return point != null && point.x >= 0 && point.y >= 0 && point.x <= view.getWidth() && point.y <= view.getHeight();
    }

    protected abstract void onRealClick(View view, Point point);
}
