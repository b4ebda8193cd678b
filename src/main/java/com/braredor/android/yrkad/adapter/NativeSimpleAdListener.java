package com.braredor.android.yrkad.adapter;

import com.naver.gfpsdk.GfpNativeSimpleAd;

/**
 * Hands the native simple ad that the GFP loader answers with to the GfpPopupAd2 that asked for it.
 */
final class NativeSimpleAdListener implements GfpNativeSimpleAd.OnNativeSimpleAdLoadedListener {
    private final GfpPopupAd2 owner;

    NativeSimpleAdListener(GfpPopupAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void onNativeSimpleAdLoaded(GfpNativeSimpleAd ad) {
        owner.onAdLoaded(ad);
    }
}
