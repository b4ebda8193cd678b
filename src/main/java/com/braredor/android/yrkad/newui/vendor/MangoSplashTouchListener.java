/*
 * Records the coordinates of each touch down and touch up on the Mango splash ad into channelAd,
 * where MangoSplashClickListener reads the down point's y to check the click region.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.view.MotionEvent;
import android.view.View;

public final class MangoSplashTouchListener implements View.OnTouchListener {

    public final MangoSplashChannelAd channelAd;

    public MangoSplashTouchListener(MangoSplashChannelAd channelAd) {
        this.channelAd = channelAd;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                channelAd.downPoint.x = (int) event.getX();
                channelAd.downPoint.y = (int) event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                channelAd.upPoint.x = (int) event.getX();
                channelAd.upPoint.y = (int) event.getY();
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's click listener still fires.
        return false;
    }

}
