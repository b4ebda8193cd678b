/*
 * Saves the coordinates of touch down and touch up on the Naver finish splash ad into downPoint
 * and upPoint, truncating the float positions to ints.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.view.MotionEvent;
import android.view.View;

public final class NaverFinishSplashTouchListener implements View.OnTouchListener {

    public final NaverFinishSplashChannelAd naverAd;

    public NaverFinishSplashTouchListener(NaverFinishSplashChannelAd naverAd) {
        this.naverAd = naverAd;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                // If NaverFinishSplashPointListener has made downPoint and upPoint the same
                // object, this write also changes upPoint.
                naverAd.downPoint.x = (int) event.getX();
                naverAd.downPoint.y = (int) event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                naverAd.upPoint.x = (int) event.getX();
                naverAd.upPoint.y = (int) event.getY();
                break;
            }
        }
        // Returning false leaves the event unconsumed, so click listeners on the view still get
        // it.
        return false;
    }

}
