package com.braredor.android.yrkad.newui.channel;

import com.braredor.android.yrkad.adapter.ChannelConfig;

/** The channels of the launch splash (guess: the names and codes). */
public final class SplashChannels {
    public static final ChannelConfig BRAND = new ChannelConfig("brand", "brand", "1", 1);
    public static final ChannelConfig MANGO_VIDEO = new ChannelConfig("mango_video", "mango", "4", 2);
    public static final ChannelConfig GFP_NN = new ChannelConfig("gfp_nn", "gfp", "2", 3);

    private SplashChannels() {
    }
}
