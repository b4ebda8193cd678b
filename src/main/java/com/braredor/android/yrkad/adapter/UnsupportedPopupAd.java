/*
 * Entry for a channel that is not supported: both ids are empty, and every load ends in a "not
 * support" failure posted right after the base load has run.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.braredor.android.yrkad.newui.listener.ADLoadListener;

/**
 * 暂不支持的渠道条目
 */
public final class UnsupportedPopupAd extends NativeAdAdapter {
    public UnsupportedPopupAd(String channelName,
                              int channelId,
                              CountdownTimer2 timer,
                              BaseSplashAd<AdItem> splashAd) {
        super(channelName,
                channelId,
                timer,
                splashAd);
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
    public final void load(boolean isCache, @NonNull Activity context, ADLoadListener listener) {
        // The base load runs first; the failure is then posted instead of starting any request.
        super.load(isCache, context, listener);
        postLoadResult("not support", false);
    }
}
