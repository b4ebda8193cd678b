package com.braredor.android.yrkad.adapter;

import com.naver.gfpsdk.GfpNativeAd;

/**
 * Hands the native ad that the GFP loader answers with to the slot or popup that asked for it.
 */
final class GfpNativeAdListener implements GfpNativeAd.OnNativeAdLoadedListener {
    private final NativeAdSlot slot;
    private final GfpPopupAd popup;

    GfpNativeAdListener(NativeAdSlot slot) {
        this.slot = slot;
        this.popup = null;
    }

    GfpNativeAdListener(GfpPopupAd popup) {
        this.slot = null;
        this.popup = popup;
    }

    @Override
    public void onNativeAdLoaded(GfpNativeAd ad) {
        if (slot != null) {
            slot.onGfpAdLoaded(ad);
        } else {
            popup.onAdLoaded(ad);
        }
    }
}
