package com.braredor.android.yrkad.adapter;

/**
 * The channel groups that the popup and banner controllers test names against (guess: the names and
 * codes). PERSISTENT and UNPAUSABLE are the brand and interstitial channels, which keep showing when
 * a page pauses its channels.
 */
public final class ChannelFilters {
    public static final ChannelConfig BRAND = new ChannelConfig("brand", "brand", "1", 1);
    public static final ChannelConfig MANGO = new ChannelConfig("mango", "mango", "4", 2);
    public static final ChannelConfig MANGO_SECONDARY = new ChannelConfig("mango2", "mango", "4", 3);
    public static final ChannelConfig GFP = new ChannelConfig("gfp", "gfp", "2", 4);
    public static final ChannelConfig LFP = new ChannelConfig("lfp", "lfp", "3", 5);
    public static final ChannelConfig TRADPLUS = new ChannelConfig("tradplus", "tradplus", "5", 6);
    public static final ChannelConfig INTERSTITIAL = new ChannelConfig("interstitial", "interstitial", "7", 7);
    public static final ChannelConfig PERSISTENT = BRAND;
    public static final ChannelConfig UNPAUSABLE = INTERSTITIAL;

    private ChannelFilters() {
    }
}
