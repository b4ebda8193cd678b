/*
 * Forwards a click on the splash ad to the ad's handleClick after logging its click, showing and
 * countdown state. The group passed to the constructor is forwarded, not the clicked view.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.view.View;
import android.view.ViewGroup;

import com.braredor.android.yrkad.adapter.DebugLog;

public final class SplashClickListener implements View.OnClickListener {

    public final NaverSplashChannelAd ad;
    public final View group;

    public SplashClickListener(NaverSplashChannelAd ad, ViewGroup group) {
        this.ad = ad;
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        // The fields are read before handleClick runs, so the log shows the state at the moment of
        // the click.
        DebugLog.log(new StringBuilder().append(ad.adName).append(" showAd onADClicked,adClicked:")
                .append(ad.adClicked).append(",isShowing:").append(ad.isShowing()).append(",countdownTime:"), ad.countdownTime);
        ad.handleClick(group);
    }
}
