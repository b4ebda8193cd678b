package com.braredor.android.yrkad.adapter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The channels of the gallery banner, in their default priority order (guess: the names and codes; the ad
 * server's plans name the same channels).
 */
public final class GalleryBannerChannels {
    public static final ChannelConfig BRAND = new ChannelConfig("brand", "brand", "1", 1);
    public static final ChannelConfig MANGO = new ChannelConfig("mango", "mango", "4", 2);
    public static final ChannelConfig GFP = new ChannelConfig("gfp", "gfp", "2", 3);
    public static final ChannelConfig TRADPLUS = new ChannelConfig("tradplus", "tradplus", "5", 4);
    public static final ChannelConfig TRADPLUS_BANNER = new ChannelConfig("tradplus_banner", "tradplus", "6", 5);
    public static final ChannelConfig LFP = new ChannelConfig("lfp", "lfp", "3", 6);

    public static final List<ChannelConfig> CHANNELS = Collections.unmodifiableList(Arrays.asList(BRAND, MANGO, GFP, TRADPLUS, TRADPLUS_BANNER, LFP));

    private GalleryBannerChannels() {
    }
}
