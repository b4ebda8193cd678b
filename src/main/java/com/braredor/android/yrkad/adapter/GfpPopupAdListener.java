package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.GfpInterstitialAd;
import com.naver.gfpsdk.InterstitialAdListener;
import com.braredor.android.yrkad.utils.KLog;

/**
 * Forwards the GFP interstitial's events to the popup that loads it: a load or an error gives the
 * popup's load result (an error while showing is a show error), a start its view log, a click its
 * click handling and a close closes the popup.
 */
final class GfpPopupAdListener extends InterstitialAdListener {

    private final GfpPopupAd3 owner;
    private final Activity activity;

    GfpPopupAdListener(GfpPopupAd3 owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(GfpInterstitialAd ad) {
        KLog.d(owner.channelName, "onAdLoaded");
        owner.interstitialAd = ad;
        owner.errorCode = 4003;
        owner.logNaverResult(0, true);
        owner.postLoadResult("", true);
    }

    @Override
    public void onAdStarted(GfpInterstitialAd ad) {
        KLog.d(owner.channelName, "onAdStarted");
        owner.showStartTime = System.currentTimeMillis();
        owner.logPopupView();
    }

    @Override
    public void onAdClicked(GfpInterstitialAd ad) {
        KLog.d(owner.channelName, "onAdClicked");
        owner.clickAd(activity);
    }

    @Override
    public void onAdClosed(GfpInterstitialAd ad) {
        KLog.d(owner.channelName, "onAdClosed");
        owner.closeAdView(true, false);
    }

    @Override
    public void onError(GfpInterstitialAd ad, GfpError error) {
        int code = -1;
        String message = "error";
        if (error != null) {
            code = error.getErrorCode();
            message = error.getErrorMessage() + ",sub code:" + error.getErrorSubCode();
        }
        owner.errorCode = 4009;
        owner.adInfo.describe = code + "," + message;
        if (owner.isShowing()) {
            owner.showError(message);
        } else {
            owner.logNaverResult(code, false);
            owner.postLoadResult(message, false);
        }
    }
}
