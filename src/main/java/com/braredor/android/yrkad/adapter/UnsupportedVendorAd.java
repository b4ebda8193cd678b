/*
 * Banner channel with no vendor behind it: its ad and slot ids are empty, it gives no view and no
 * layout, and load runs the base class and then posts a "not support" failure at once.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

public final class UnsupportedVendorAd extends AbstractBannerAd {
    @Override
    public final String fetchAdId() {
        return "";
    }

    @Override
    public final String fetchSlotId() {
        return "";
    }

    public UnsupportedVendorAd(String channelName, int channelId,
                        String dspId, String extra, BaseAdController adController) {
        super(channelName, channelId, dspId, extra, adController);
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdView(Context context) {
        // No view is produced; callers get the same null that NaverGfpAd returns when it holds no
        // ad.
        return null;
    }

    @Override
    public final void layoutAd(Context context, FrameLayout containerView) {

    }

    @Override
    public final void load(Activity activity, AdRequest2 adRequest) {
        super.load(activity, adRequest);
        // The failure is posted right after the base load, with no network or SDK request.
        postLoadResult("not support", false);
    }

}
