// Stand-in for the GFP SDK's AdEventListener (the SDK is not served): the ad events a loader reports; each
// does nothing unless the project's listener overrides it.
package com.naver.gfpsdk;

import java.util.Map;

public abstract class AdEventListener {

    public void onAdClicked() {
    }

    public void onAdClicked(GfpAd ad) {
    }

    public void onAdImpression() {
    }

    public void onAdImpression(GfpAd ad) {
    }

    public void onAdMetaChanged(Map<String, String> adMeta) {
    }

    public void onAdMetaChanged(GfpAd ad, Map<String, String> adMeta) {
    }

    public void onAdMuted() {
    }

    public void onAdMuted(GfpAd ad) {
    }

    public void onAdRendered(GfpAd ad) {
    }

    public void onAdSizeChanged(GfpBannerAdSize bannerAdSize) {
    }

    public void onAdSizeChanged(GfpAd ad, GfpBannerAdSize bannerAdSize) {
    }

    public void onAdSlotClicked(GfpAd ad, int assetIndex) {
    }

    public void onError(GfpError error, GfpResponseInfo responseInfo) {
    }

    public void onExpandableAdEvent(ExpandableAdEvent event) {
    }

    public void onExpandableAdEvent(GfpAd ad, ExpandableAdEvent event) {
    }

    public void onError(GfpAd ad, GfpError error, GfpResponseInfo responseInfo) {
    }
}
