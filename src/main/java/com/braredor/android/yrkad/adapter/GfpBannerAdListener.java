package com.braredor.android.yrkad.adapter;

import com.naver.gfpsdk.GfpBannerAd;
import com.naver.gfpsdk.GfpBannerAdView;

/**
 * Hands the banner view that the GFP loader answers with to the slot or popup that asked for it.
 */
final class GfpBannerAdListener implements GfpBannerAd.OnBannerAdViewLoadedListener {
    private final NativeAdSlot slot;
    private final GfpPopupAd popup;

    GfpBannerAdListener(NativeAdSlot slot) {
        this.slot = slot;
        this.popup = null;
    }

    GfpBannerAdListener(GfpPopupAd popup) {
        this.slot = null;
        this.popup = popup;
    }

    @Override
    public void onBannerAdViewLoaded(GfpBannerAdView ad) {
        if (slot != null) {
            slot.onGfpAdLoaded(ad);
        } else {
            popup.onAdLoaded(ad);
        }
    }
}
