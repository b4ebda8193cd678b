package com.braredor.android.yrkad.adapter;

import com.naver.gfpsdk.GfpNativeSimpleAd;

/**
 * Hands the native simple ad that the GFP loader answers with to the slot or popup that asked for it.
 */
final class GfpNativeSimpleAdListener implements GfpNativeSimpleAd.OnNativeSimpleAdLoadedListener {
    private final NativeAdSlot slot;
    private final GfpPopupAd popup;

    GfpNativeSimpleAdListener(NativeAdSlot slot) {
        this.slot = slot;
        this.popup = null;
    }

    GfpNativeSimpleAdListener(GfpPopupAd popup) {
        this.slot = null;
        this.popup = popup;
    }

    @Override
    public void onNativeSimpleAdLoaded(GfpNativeSimpleAd ad) {
        if (slot != null) {
            slot.onGfpAdLoaded(ad);
        } else {
            popup.onAdLoaded(ad);
        }
    }
}
