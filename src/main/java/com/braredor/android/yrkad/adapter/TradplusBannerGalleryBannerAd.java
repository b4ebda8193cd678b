package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Tradplus banner channel of the gallery banner. The Tradplus SDK is not part of the app (as for
 * TradplusPopupAd and UnsupportedVendorAd), so the channel produces no view and every load ends in a
 * "not support" failure.
 */
public final class TradplusBannerGalleryBannerAd extends AbstractBannerAd {

    public TradplusBannerGalleryBannerAd(String channelName, int channelIndex, String appId, String adPosId,
            BaseAdController adController) {
        super(channelName, channelIndex, appId, adPosId, adController);
    }

    @Override
    public final String fetchAdId() {
        return "";
    }

    @Override
    public final String fetchSlotId() {
        return "";
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdView(Context context) {
        return null;
    }

    @Override
    public final void layoutAd(Context context, FrameLayout containerView) {
    }

    @Override
    public final void load(Activity activity, AdRequest2 adRequest) {
        super.load(activity, adRequest);
        postLoadResult("not support", false);
    }
}
