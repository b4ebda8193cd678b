/*
 * Stand-in for the Five ad SDK's view event listener (com.five_corp.ad.FiveAdViewEventListener, not
 * served): the events of a shown ad. The stand-in never shows an ad, so none of them is called.
 */
package com.five_corp.ad;

public interface FiveAdViewEventListener {
    void onFiveAdClick(FiveAdInterface ad);

    void onFiveAdImpression(FiveAdInterface ad);

    void onFiveAdPause(FiveAdInterface ad);

    void onFiveAdViewThrough(FiveAdInterface ad);

    void onFiveAdReplay(FiveAdInterface ad);

    void onFiveAdResume(FiveAdInterface ad);

    void onFiveAdStall(FiveAdInterface ad);

    void onFiveAdClose(FiveAdInterface ad);

    void onFiveAdStart(FiveAdInterface ad);

    void onFiveAdViewError(FiveAdInterface ad, FiveAdErrorCode error);

    void onFiveAdRecover(FiveAdInterface ad);
}
