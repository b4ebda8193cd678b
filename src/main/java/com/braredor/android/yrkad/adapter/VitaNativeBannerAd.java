package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.R;

/**
 * GFP channel of the template banner: a native slot drawn with the vita GFP banner layout, whose slot is
 * the app table's template name, like GfpNativeBannerAd (guess: the id getter).
 */
public final class VitaNativeBannerAd extends NativeAdSlot {

    public VitaNativeBannerAd(String channelName, int channelIndex, String appId, String adPosId, BaseAdController config) {
        super(channelName, channelIndex, appId, adPosId, config);
    }

    @Override
    public final String getAdSlotId() {
        return AdConfigManager.getConfig().getProjectTemplateName();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_vita_gfp_native_ad_banner;
    }
}
