/*
 * Stand-in for the Five ad SDK's load listener (com.five_corp.ad.FiveAdLoadListener, not served):
 * told whether an ad loaded. The stand-in ads only ever report a load error.
 */
package com.five_corp.ad;

public interface FiveAdLoadListener {
    void onFiveAdLoad(FiveAdInterface ad);

    void onFiveAdLoadError(FiveAdInterface ad, FiveAdErrorCode errorCode);
}
