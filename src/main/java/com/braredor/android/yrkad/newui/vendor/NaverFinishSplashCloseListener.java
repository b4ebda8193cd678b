/*
 * Closes the Naver finish splash ad at once on every tap, without the delay check that
 * NaverFinishSplashDebounceCloseListener applies.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.view.View;

public final class NaverFinishSplashCloseListener implements View.OnClickListener {

    public final NaverFinishSplashChannelAd naverAd;


    public NaverFinishSplashCloseListener(NaverFinishSplashChannelAd naverAd) {
        this.naverAd = naverAd;
    }

    @Override
    public void onClick(View v) {
        naverAd.closeAd();
    }

}
