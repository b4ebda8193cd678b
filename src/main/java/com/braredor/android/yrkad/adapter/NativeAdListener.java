package com.braredor.android.yrkad.adapter;

import com.naver.gfpsdk.GfpNativeAd;

/**
 * Hands the native ad that the GFP loader answers with to the GfpPopupAd2 that asked for it.
 */
final class NativeAdListener implements GfpNativeAd.OnNativeAdLoadedListener {
    private final GfpPopupAd2 owner;

    NativeAdListener(GfpPopupAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void onNativeAdLoaded(GfpNativeAd ad) {
        owner.onAdLoaded(ad);
    }
}
