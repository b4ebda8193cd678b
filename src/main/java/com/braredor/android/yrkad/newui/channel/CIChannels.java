package com.braredor.android.yrkad.newui.channel;

import com.braredor.android.yrkad.adapter.ChannelConfig;

import java.util.Arrays;
import java.util.List;

/**
 * The channels of the CI ads (camera icon, editor image and video), in their default priority order
 * (guess: the names and codes, as for the other places). A channel that no config matches may
 * request the next one and is not delayed.
 */
public final class CIChannels {
    public static final ChannelConfig BRAND = new ChannelConfig("brand", "brand", "1", 1);
    public static final ChannelConfig GFP = new ChannelConfig("gfp", "gfp", "2", 2);

    private static final List<ChannelConfig> CHANNELS = Arrays.asList(BRAND, GFP);

    private CIChannels() {
    }

    public static boolean isAllowRequestNext(String channel) {
        for (ChannelConfig config : CHANNELS) {
            if (config.matches(channel)) {
                return config.isAllowRequestNext();
            }
        }
        return true;
    }

    public static boolean isDelayLoad(String channel) {
        for (ChannelConfig config : CHANNELS) {
            if (config.matches(channel)) {
                return config.isDelayLoad();
            }
        }
        return false;
    }
}
