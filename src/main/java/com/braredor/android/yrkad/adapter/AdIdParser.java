package com.braredor.android.yrkad.adapter;

import android.text.TextUtils;

import com.braredor.android.yrkad.model.ChannelId;

/**
 * Reads the ids that a plan's channel name carries: "channel_appId_adPosId" (ChannelConfig.matches).
 * A name without them gives empty ids.
 */
public final class AdIdParser {
    public static final String SEPARATOR = "_";

    private AdIdParser() {
    }

    public static ChannelId parse(String channelName) {
        String appId = "";
        String adPosId = "";
        if (!TextUtils.isEmpty(channelName)) {
            String[] parts = channelName.split(SEPARATOR);
            if (parts.length >= 3) {
                appId = parts[parts.length - 2];
                adPosId = parts[parts.length - 1];
            }
        }
        return new ChannelId(appId, adPosId);
    }

    public static ChannelId parseChannelId(String channelName) {
        return parse(channelName);
    }
}
