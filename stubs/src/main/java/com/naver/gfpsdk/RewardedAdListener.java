/*
 * Stand-in for the GFP SDK's rewarded ad listener (com.naver.gfpsdk.RewardedAdListener; the SDK is
 * not served): what a rewarded ad manager tells its listener. The project's adapter listener
 * overrides the events it handles.
 */
package com.naver.gfpsdk;

public abstract class RewardedAdListener {
    public void onAdLoaded(GfpRewardedAdManager ad) {
    }

    public void onAdClicked(GfpRewardedAdManager ad) {
    }

    public void onAdCompleted(GfpRewardedAdManager ad) {
    }

    public void onAdClosed(GfpRewardedAdManager ad) {
    }

    public void onError(GfpRewardedAdManager ad, GfpError error) {
    }
}
