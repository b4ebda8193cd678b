/*
 * Records where a touch went down and where it was lifted on the splash view, into the ad's
 * touchDownLocation and clickLocation points.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.view.MotionEvent;
import android.view.View;

public final class SplashTouchListener implements View.OnTouchListener {
    public final NaverSplashChannelAd ad;

    public SplashTouchListener(NaverSplashChannelAd ad) {
        this.ad = ad;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The coordinates are relative to the touched view and truncated to whole pixels.
                ad.touchDownLocation.x = (int) event.getX();
                ad.touchDownLocation.y = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                ad.clickLocation.x = (int) event.getX();
                ad.clickLocation.y = (int) event.getY();
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // after ACTION_UP.
        return false;
    }

}
