package com.braredor.android.yrkad.adapter;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;

/**
 * Hears the load of a Five custom layout of a popup or confirm-banner channel (FiveAdPopupAd,
 * FiveSplashAd) and reports it as the channel's load result: error code 4003 on success, 4005 with the
 * Five error code on failure.
 */
final class FivePopupLoadListener implements FiveAdLoadListener {
    private final AdBase ad;

    FivePopupLoadListener(AdBase ad) {
        this.ad = ad;
    }

    @Override
    public void onFiveAdLoad(FiveAdInterface fiveAd) {
        ad.errorCode = 4003;
        ad.postLoadResult("", true);
    }

    @Override
    public void onFiveAdLoadError(FiveAdInterface fiveAd, FiveAdErrorCode errorCode) {
        ad.errorCode = 4005;
        ad.adInfo.describe = String.valueOf(errorCode);
        ad.postLoadResult("five load error:" + errorCode, false);
    }
}
