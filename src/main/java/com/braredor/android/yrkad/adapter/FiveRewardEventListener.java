package com.braredor.android.yrkad.adapter;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdViewEventListener;

import java.util.HashMap;

/**
 * Hears the events of the shown Five rewarded video (FiveRewardAdAdapter): the impression records
 * the exposure, a click goes to the channel's click handling, watching to the end grants the reward,
 * and a close or a view error ends the show.
 */
final class FiveRewardEventListener implements FiveAdViewEventListener {
    private final FiveRewardAdAdapter ad;

    FiveRewardEventListener(FiveRewardAdAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onFiveAdClick(FiveAdInterface fiveAd) {
        ad.onAdClick();
    }

    @Override
    public void onFiveAdImpression(FiveAdInterface fiveAd) {
        ad.recordExposure();
    }

    @Override
    public void onFiveAdPause(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdViewThrough(FiveAdInterface fiveAd) {
        ad.rewardGranted = true;
        ad.onRewardPlayEnd();
        ad.onRewardVerified(new HashMap<String, Object>());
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
        ad.onAdClosed(true);
    }

    @Override
    public void onFiveAdStart(FiveAdInterface fiveAd) {
    }

    @Override
    public void onFiveAdViewError(FiveAdInterface fiveAd, FiveAdErrorCode error) {
        ad.onAdClosed(false);
    }

    @Override
    public void onFiveAdRecover(FiveAdInterface fiveAd) {
    }
}
