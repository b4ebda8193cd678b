/*
 * Close-button handler for the Naver finish splash ad that ignores taps in the first two seconds
 * after webStartTime.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.view.View;

import com.braredor.android.yrkad.utils.KLog;

public final class NaverFinishSplashDebounceCloseListener implements View.OnClickListener {

    public final NaverFinishSplashChannelAd naverAd;


    public NaverFinishSplashDebounceCloseListener(NaverFinishSplashChannelAd naverAd) {
        this.naverAd = naverAd;
    }

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // A tap at webStartTime plus 1500 ms is only logged; a tap at plus 2500 ms closes the ad.
        if (currentTimeMillis - naverAd.webStartTime > 2000) {
            naverAd.closeAd();
            return;
        }
        KLog.d("time is less than 2000,not close ad");
    }

}
