package com.braredor.android.yrkad.adapter;

/**
 * A splash channel that the controller creates from a request priority (BaseSplashAd.createChannel);
 * the controller keeps it under its channel id while it loads.
 */
public abstract class ChannelSplashAd implements ISplashAd {
    public final String channelId;

    protected ChannelSplashAd(String channelId) {
        this.channelId = channelId;
    }
}
