package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.newui.channel.SplashChannels;

import java.util.ArrayList;

/** Every channel config that the channel lists declare, in the order they were made. */
public final class ChannelConfigs {
    public static final ArrayList<ChannelConfig> all = new ArrayList<>();

    static {
        // Loads every channel list, so that "all" holds their configs before anyone reads it. A list
        // that is being loaded at this moment adds its configs itself as they are made.
        Object[] lists = {GalleryBannerChannels.BRAND, ConfirmBannerChannels.BRAND, EditBannerChannels.BRAND,
                HomeBannerChannels.BRAND, JellyBannerChannels.BRAND, TemplateBannerChannels.BRAND, ChannelFilters.BRAND,
                SplashChannels.BRAND};
    }

    private ChannelConfigs() {
    }

    static synchronized void register(ChannelConfig config) {
        all.add(config);
    }
}
