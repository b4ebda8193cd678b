package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.R;

/**
 * GFP channel of the editor banner: a native slot drawn with the GFP banner layout, whose slot is the
 * app table's editor slot (guess: the id getter and layout).
 */
public final class GfpEditBannerAd extends NativeAdSlot {

    public GfpEditBannerAd(String channelName, int channelIndex, String appId, String adPosId, BaseAdController config) {
        super(channelName, channelIndex, appId, adPosId, config);
    }

    @Override
    public final String getAdSlotId() {
        return AdConfigManager.getConfig().getEditSlotId();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_gfp_native_ad_banner;
    }
}
