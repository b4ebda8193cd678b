package com.braredor.android.yrkad.adapter;

import com.naver.gfpsdk.GfpNativeAd;

/**
 * Hands the native ad that the GFP loader answers with to the NaverGfpAd that asked for it.
 */
final class NaverNativeAdListener implements GfpNativeAd.OnNativeAdLoadedListener {
    private final NaverGfpAd owner;

    NaverNativeAdListener(NaverGfpAd owner) {
        this.owner = owner;
    }

    @Override
    public void onNativeAdLoaded(GfpNativeAd ad) {
        owner.onAdLoaded(ad);
    }
}
