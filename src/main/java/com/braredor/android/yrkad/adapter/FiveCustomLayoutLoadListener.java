package com.braredor.android.yrkad.adapter;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;

/**
 * Hears the load of a fixed-width channel's Five custom layout and reports it as the channel's load
 * result, as the other channels do (error code 4003 on success, 4005 with the Five error code on
 * failure).
 */
final class FiveCustomLayoutLoadListener implements FiveAdLoadListener {
    private final FixedWidthPopupBase ad;

    FiveCustomLayoutLoadListener(FixedWidthPopupBase ad) {
        this.ad = ad;
    }

    @Override
    public void onFiveAdLoad(FiveAdInterface fiveAd) {
        ad.errorCode = 4003;
        ad.reportResult(0, true);
        ad.postLoadResult("", true);
    }

    @Override
    public void onFiveAdLoadError(FiveAdInterface fiveAd, FiveAdErrorCode errorCode) {
        ad.errorCode = 4005;
        ad.adInfo.describe = String.valueOf(errorCode);
        ad.reportResult(-1, false);
        ad.postLoadResult("five load error:" + errorCode, false);
    }
}
