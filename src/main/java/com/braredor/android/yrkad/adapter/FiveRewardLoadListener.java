package com.braredor.android.yrkad.adapter;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;

/**
 * Hears the load of the Five rewarded video (FiveRewardAdAdapter) and reports it as the channel's
 * present or no-present log and load result: error code 4003 on success, 4005 with the Five error
 * code on failure.
 */
final class FiveRewardLoadListener implements FiveAdLoadListener {
    private final FiveRewardAdAdapter ad;

    FiveRewardLoadListener(FiveRewardAdAdapter ad) {
        this.ad = ad;
    }

    @Override
    public void onFiveAdLoad(FiveAdInterface fiveAd) {
        ad.errorCode = 4003;
        ad.logPresent(System.currentTimeMillis() - ad.loadStartTime);
        ad.postLoadResult("", true);
    }

    @Override
    public void onFiveAdLoadError(FiveAdInterface fiveAd, FiveAdErrorCode errorCode) {
        ad.errorCode = 4005;
        ad.adInfo.describe = String.valueOf(errorCode);
        ad.logNoPresent(-1, System.currentTimeMillis() - ad.loadStartTime, "five load error:" + errorCode);
        ad.postLoadResult("five load error:" + errorCode, false);
    }
}
