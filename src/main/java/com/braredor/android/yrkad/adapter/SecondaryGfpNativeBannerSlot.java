/*
 * Native banner slot that gives NativeAdSlot its own RemoteConfig slot id and a different layout.
 * It does not override getCustomTimeout, so it uses whatever the inherited method returns.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.R;

/**
 * gfp 原生banner广告（另一种布局）
 */
public final class SecondaryGfpNativeBannerSlot extends NativeAdSlot {
    public SecondaryGfpNativeBannerSlot(String channelName, int channelIndex, String weightedAdChannel, String adKey, BaseAdController config) {
        super(channelName, channelIndex, weightedAdChannel, adKey, config);
    }

    @Override
    public final String getAdSlotId() {
        return RemoteConfig.getInstance().getSecondaryGfpNativeBannerId();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_vita_gfp_native_ad_banner;
    }

}
