/*
 * A popup ad that never shows anything: load runs the base setup and then posts a failed result
 * with "not support", while the view and id methods return null or do nothing.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.braredor.android.yrkad.re.base.ad.popup.PopupAd;

public final class TradplusPopupAd extends PopupAd {

    public TradplusPopupAd(String adName, int channelIdentify, String appId, String adPosId, BaseAdController channelParams) {
        super(adName, channelIdentify, appId, adPosId, channelParams);
    }

    @Override
    public final void load(Activity activity, AdRequest2 request) {
        super.load(activity, request);
        // The base load runs first so the request is set up before the failure is posted.
        postLoadResult("not support", false);
    }

    @Override
    public final void addAdView(Context context, FrameLayout container) {
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdContent(Context context) {
        // A null content pair means there is no view for the popup host to place.
        return null;
    }

    @Override
    public final String fetchAdId() {
        return null;
    }

    @Override
    public final String fetchSlotId() {
        return null;
    }

}
