/*
 * Handles a tap on the Naver finish splash ad by logging the click state and passing all checks
 * and handling to handleClick.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.view.View;
import android.view.ViewGroup;

import com.braredor.android.yrkad.adapter.DebugLog;

public final class NaverFinishSplashClickListener implements View.OnClickListener {

    public final NaverFinishSplashChannelAd naverAd;

    public final View container;

    public NaverFinishSplashClickListener(NaverFinishSplashChannelAd naverAd, ViewGroup container) {
        this.naverAd = naverAd;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        DebugLog.appendAndLog(new StringBuilder().append(naverAd.adName).append(" showAd onADClicked,adClicked:")
                .append(naverAd.adClicked).append(",isShowing:").append(naverAd.isShowing())
                .append(",countdownTime:"), naverAd.countdownTime);
        // Passes the container given at construction, not the tapped view v.
        naverAd.handleClick(container);
    }

}
