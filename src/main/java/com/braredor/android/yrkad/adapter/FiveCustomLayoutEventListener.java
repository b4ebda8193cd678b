package com.braredor.android.yrkad.adapter;

import android.content.Context;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdViewEventListener;

/**
 * Hears the events of a shown fixed-width Five layout: a click goes to the channel's click handling,
 * an impression to its exposure (without a second listener call: layoutAd already reported it), a
 * close or a view error closes the channel's view. Playback events change nothing.
 */
final class FiveCustomLayoutEventListener implements FiveAdViewEventListener {
    private final FixedWidthPopupBase ad;
    private final Context context;

    FiveCustomLayoutEventListener(FixedWidthPopupBase ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    @Override
    public void onFiveAdClick(FiveAdInterface fiveAd) {
        ad.onClick(context);
    }

    @Override
    public void onFiveAdImpression(FiveAdInterface fiveAd) {
        ad.onExposure(false);
    }

    @Override
    public void onFiveAdPause(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdViewThrough(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdReplay(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdResume(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdStall(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdClose(FiveAdInterface fiveAd) {
        ad.closeAdView(true, false);
    }

    @Override
    public void onFiveAdStart(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdViewError(FiveAdInterface fiveAd, FiveAdErrorCode error) {
        ad.closeAdView(false, false);
    }

    @Override
    public void onFiveAdRecover(FiveAdInterface fiveAd) {
    }
}
