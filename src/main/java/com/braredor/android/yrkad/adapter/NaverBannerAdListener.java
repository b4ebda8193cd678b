package com.braredor.android.yrkad.adapter;

import com.naver.gfpsdk.GfpBannerAd;
import com.naver.gfpsdk.GfpBannerAdView;

/**
 * Hands the banner view that the GFP loader answers with to the NaverGfpAd that asked for it.
 */
final class NaverBannerAdListener implements GfpBannerAd.OnBannerAdViewLoadedListener {
    private final NaverGfpAd owner;

    NaverBannerAdListener(NaverGfpAd owner) {
        this.owner = owner;
    }

    @Override
    public void onBannerAdViewLoaded(GfpBannerAdView ad) {
        owner.onAdLoaded(ad);
    }
}
