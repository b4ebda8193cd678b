// Stand-in for the GFP SDK's InterstitialAdListener (the SDK is not served): the events of an interstitial ad;
// each does nothing unless the project's listener overrides it.
package com.naver.gfpsdk;

public abstract class InterstitialAdListener {

    public void onAdLoaded(GfpInterstitialAd ad) {
    }

    public void onAdStarted(GfpInterstitialAd ad) {
    }

    public void onAdClicked(GfpInterstitialAd ad) {
    }

    public void onAdClosed(GfpInterstitialAd ad) {
    }

    public void onError(GfpInterstitialAd ad, GfpError error) {
    }
}
