package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.base.Environments;

/**
 * Base of the per-vendor id tables (DefaultAdIdProvider): one getter per slot or unit id. Where a
 * table has two candidates for one id, chooseId gives the release id, or the second one in the debug
 * environment (Environments.isDebugEnv), as AdConfigBase does.
 */
public abstract class AdIdProvider {

    /** The vendor the table was made for. */
    protected final String vendor;

    public AdIdProvider(String vendor) {
        this.vendor = vendor;
    }

    public String getVendor() {
        return vendor;
    }

    protected final String chooseId(String releaseId, String debugId) {
        return Environments.isDebugEnv() ? debugId : releaseId;
    }

    public abstract String getAdmobAppId();

    public abstract String getAdmobUnitId();

    public abstract String getBannerSlotId();

    public abstract String getCameraUnitId();

    public abstract String getEditSlotId();

    public abstract String getEditUnitId();

    public abstract String getExtraAppId();

    public abstract String getFeedUnitId();

    public abstract String getFilterUnitId();

    public abstract String getFiveAppId();

    public abstract String getFiveSlotId();

    public abstract String getGallerySlotId();

    public abstract String getGalleryUnitId();

    public abstract String getHomeUnitId();

    public abstract String getInterstitialUnitId();

    public abstract String getJellyBannerUnitId();

    public abstract String getMediationAppId();

    public abstract String getMediationAppKey();

    public abstract String getNativeUnitId();

    public abstract String getPartnerAppId();

    public abstract String getPartnerSlotId();

    public abstract String getPopupUnitId();

    public abstract String getRewardAppKey();

    public abstract String getRewardUnitId();

    public abstract String getSplashFinishUnitId();

    public abstract String getSplashLaunchUnitId();

    public abstract String getStickerUnitId();

    public abstract String getTemplateSlotId();

    public abstract String getTemplateUnitId();
}
