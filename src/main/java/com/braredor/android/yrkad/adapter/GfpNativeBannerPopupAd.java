/*
 * Native banner popup slot that picks its layout from the running environment, reads its slot id
 * from remote config, and can clear the banner container's background.
 */
package com.braredor.android.yrkad.adapter;

import android.view.ViewGroup;

import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.base.Environments;

public final class GfpNativeBannerPopupAd extends NativeAdSlot {
    @Override
    public final int getLayoutResId() {
        // The checks run in order and the first match wins. isFoodie reuses the B612 layout, and
        // an environment matching none of the checks falls back to the Vita layout.
        if (Environments.isSnow()) {
            return R.layout.layout_snow_gfp_native_jelly_ad_banner;
        } else if (Environments.isB612()) {
            return R.layout.layout_b612_gfp_native_ad_banner;
        } else if (Environments.isFoodie()) {
            return R.layout.layout_b612_gfp_native_ad_banner;
        } else if (Environments.isEpik()) {
            return R.layout.layout_epik_gfp_native_ad_banner;
        } else if (Environments.isSoda()) {
            return R.layout.layout_soda_gfp_native_ad_banner;
        } else if (Environments.isVita()) {
            return R.layout.layout_vita_gfp_native_ad_banner;
        } else {
            return R.layout.layout_vita_gfp_native_ad_banner;
        }
    }

    @Override
    public final String getAdSlotId() {
        return RemoteConfig.getInstance().getNativeBannerSlotId();
    }

    @Override
    public final void customizeAdView(ViewGroup bannerContainer) {
        // The background is removed only when the container exists, the request's ad type is a
        // jelly banner and Environments.isSnow() holds. Every other banner keeps the background
        // from its layout.
        if (bannerContainer != null && request.getAdType().isJellyBanner() && Environments.isSnow()) {
            bannerContainer.setBackground(null);
        }
    }

    public GfpNativeBannerPopupAd(final String adPlaceId, final int poolIndex, final String adName, final String batchNo, BaseAdController adConfig) {
        super(adPlaceId, poolIndex, adName, batchNo, adConfig);
    }
}
