// Stand-in for the GFP SDK's BannerAdListener (the SDK is not served): the events of a banner ad view; each
// does nothing unless the project's listener overrides it.
package com.naver.gfpsdk;

import java.util.Map;

public abstract class BannerAdListener {

    public void onAdLoaded(GfpBannerAd ad) {
    }

    public void onAdClicked(GfpBannerAd ad) {
    }

    public void onAdImpression(GfpBannerAd ad) {
    }

    public void onAdRendered(GfpBannerAd ad) {
    }

    public void onAdMuted(GfpBannerAd ad) {
    }

    public void onAdSizeChanged(GfpBannerAd ad) {
    }

    public void onAdMetaChanged(GfpBannerAd ad, Map<String, String> meta) {
    }

    public void onError(GfpBannerAd ad, GfpError error) {
    }
}
