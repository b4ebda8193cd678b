/*
 * Native banner slot that gives NativeAdSlot three values: a slot id from RemoteConfig, its own
 * layout resource and a 10,000 ms custom timeout. All other behaviour comes from NativeAdSlot.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.R;

/**
 * gfp 原生banner广告
 */
public final class GfpNativeBannerSlot extends NativeAdSlot {

    public GfpNativeBannerSlot(String channelName, int channelIndex, String weightedAdChannel, String adKey, BaseAdController config) {
        super(channelName, channelIndex, weightedAdChannel, adKey, config);
    }

    @Override
    public final String getAdSlotId() {
        return RemoteConfig.getInstance().getGfpNativeBannerId();
    }


    @Override
    public final int getLayoutResId() {
        return R.layout.layout_gfp_native_ad_banner;
    }

    @Override
    public final long getCustomTimeout() {
        // 10,000 ms, the same timeout GfpNativeAdSlot sets on its loader.
        return 10_000L;
    }
}
