/*
 * A splash channel for unsupported sources: it reports no slot or app id, and every startLoad
 * fails at once with "not support".
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.braredor.android.yrkad.newui.listener.ADLoadListener;

import org.jetbrains.annotations.NotNull;

public final class UnsupportedAdChannel extends AbstractAdChannel {

    public UnsupportedAdChannel(String channelName,
                                int priority,
                                CountdownTimer2 timer,
                                BaseSplashAd<AbstractSplashAd> wrapper) {
        super(channelName, priority, timer, wrapper);
    }

    @Override
    public final String getSlotId2() {
        return null;
    }

    @Override
    public final String getAdId2() {
        return null;
    }

    @Override
    public final void startLoad(boolean hitTimeout,
                                @NonNull @NotNull Activity activity,
                                ADLoadListener adLoadListener) {
        super.startLoad(hitTimeout, activity, adLoadListener);
        // Failure is posted only after the base startLoad has run, so the base setup with the
        // listener is in place first.
        postLoadResult("not support", false);
    }
}
