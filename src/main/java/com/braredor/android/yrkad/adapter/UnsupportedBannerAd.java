/*
 * A banner placeholder for unsupported channels: its ids are empty, it produces no view, its
 * layout does nothing, and each load posts "not support" as a failure right after the base load.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

public final class UnsupportedBannerAd extends AbstractBannerAd {

    public UnsupportedBannerAd(String channelName,
                               int priority,
                               String strategyName,
                               String traceId,
                               BaseAdController request) {
        super(channelName, priority, strategyName, traceId, request);
    }

    @Override
    public final void layoutAd(Context context, FrameLayout contentContainer) {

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
    public final void load(Activity activity, AdRequest2 request) {
        super.load(activity, request);
        // Failure is posted after the base load has run, so the base load runs first.
        postLoadResult("not support", false);
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdView(Context context) {
        // There is never a view, because every load fails.
        return null;
    }
}
