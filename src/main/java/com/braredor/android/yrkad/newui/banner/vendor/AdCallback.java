package com.braredor.android.yrkad.newui.banner.vendor;

/**
 * What a brand resource (a CI or popup ad's own creative) tells its owner: no ad (with the reason),
 * a reward earned, the user acknowledging the ad ("know"), a click and a close.
 */
public interface AdCallback {

    void onNoAd(String errorMsg);

    void onReward();

    void onKnow();

    void onAdClick();

    void onAdClose();
}
