package com.braredor.android.yrkad.adapter;

/**
 * A splash channel's loader under an ad controller: an AdBase whose presentation the controller
 * reports to its listener as the channel name plus the sub channel of its log info.
 */
public abstract class SplashChannelAd extends AdBase {

    public SplashChannelAd(String channelName, int channelId, String slotIdOverride, String slotId,
                           BaseAdController request) {
        super(channelName, channelId, slotIdOverride, slotId, request);
    }
}
