/*
 * Native channel with no slot key and no app id, where every load fails at once: startLoad runs
 * the base class and then posts a "not support" failure.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.braredor.android.yrkad.newui.listener.ADLoadListener;

public final class UnsupportedNativeAd extends NativeAdAdapter {

    @Override
    public final String getSlotKey() {
        return "";
    }

    @Override
    public final String getAppId() {
        return "";
    }

    public UnsupportedNativeAd(String channelName, int id, CountdownTimer2 timer2, BaseSplashAd<ByteUtils> controller) {
        super(channelName, id, timer2, controller);
    }

    @Override
    public final void startLoad(boolean limitFetch, @NonNull Activity activity, ADLoadListener listener) {
        super.startLoad(limitFetch, activity, listener);
        // Posted right after the base start, with no SDK call, so the listener sees a failure
        // straight away.
        postLoadResult("not support", false);
    }
}
