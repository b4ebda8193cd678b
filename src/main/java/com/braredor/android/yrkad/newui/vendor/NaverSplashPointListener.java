/*
 * Stores the touch point reported by the web view as both the touch-down location and the click
 * location of the Naver splash ad, so both fields share one Point object.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.graphics.Point;

import com.braredor.android.yrkad.view.CompatWebView;

public final class NaverSplashPointListener implements CompatWebView.OnPointListener {

    public final NaverSplashChannelAd naverSplashAd;

    public NaverSplashPointListener(NaverSplashChannelAd naverSplashAd) {
        this.naverSplashAd = naverSplashAd;
    }

    @Override
    public void onPoint(Point point) {
        naverSplashAd.touchDownLocation = point;
        naverSplashAd.clickLocation = point;
    }

}
