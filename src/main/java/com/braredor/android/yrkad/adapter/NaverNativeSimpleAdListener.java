package com.braredor.android.yrkad.adapter;

import com.naver.gfpsdk.GfpNativeSimpleAd;

/**
 * Hands the native simple ad that the GFP loader answers with to the NaverGfpAd that asked for it.
 */
final class NaverNativeSimpleAdListener implements GfpNativeSimpleAd.OnNativeSimpleAdLoadedListener {
    private final NaverGfpAd owner;

    NaverNativeSimpleAdListener(NaverGfpAd owner) {
        this.owner = owner;
    }

    @Override
    public void onNativeSimpleAdLoaded(GfpNativeSimpleAd ad) {
        owner.onAdLoaded(ad);
    }
}
