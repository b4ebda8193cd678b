package com.braredor.android.yrkad.adapter;

import com.naver.gfpsdk.GfpBannerAd;
import com.naver.gfpsdk.GfpBannerAdView;

/**
 * Hands the banner view that the GFP loader answers with to the GfpPopupAd2 that asked for it.
 */
final class BannerAdListener2 implements GfpBannerAd.OnBannerAdViewLoadedListener {
    private final GfpPopupAd2 owner;

    BannerAdListener2(GfpPopupAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void onBannerAdViewLoaded(GfpBannerAdView ad) {
        owner.onAdLoaded(ad);
    }
}
