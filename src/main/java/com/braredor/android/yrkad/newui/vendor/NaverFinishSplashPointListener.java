/*
 * Copies the touch point reported by the web view into the Naver finish ad's down and up points,
 * so both fields hold the same Point object.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.graphics.Point;

import com.braredor.android.yrkad.view.CompatWebView;

public final class NaverFinishSplashPointListener implements CompatWebView.OnPointListener {

    public final NaverFinishSplashChannelAd naverAd;

    public NaverFinishSplashPointListener(NaverFinishSplashChannelAd naverAd) {
        this.naverAd = naverAd;
    }

    @Override
    public void onPoint(Point point) {
        naverAd.downPoint = point;
        naverAd.upPoint = point;
    }

}
