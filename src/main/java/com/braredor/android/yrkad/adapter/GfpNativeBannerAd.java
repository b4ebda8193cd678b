/*
 * Native ad slot that inflates the GFP native banner layout and takes the config's template name,
 * not a numeric unit id, as its slot id.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.R;

public final class GfpNativeBannerAd extends NativeAdSlot {

    public GfpNativeBannerAd(String slotKey, int fetchDelay, String slotType, String placeTag, BaseAdController controller) {
        super(slotKey, fetchDelay, slotType, placeTag, controller);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_vita_gfp_native_ad_banner;
    }

    @Override
    public final String getAdSlotId() {
        return AdConfigManager.getConfig().getTemplateName();
    }
}
