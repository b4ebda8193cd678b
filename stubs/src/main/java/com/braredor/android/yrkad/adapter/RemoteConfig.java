/*
 * Stand-in for the Yrk ad SDK's remote ad configuration (com.braredor.android.yrkad.adapter.
 * RemoteConfig): serves no ad. No remote configuration is fetched, so each id is the one of the app's
 * own id table (AdConfigManager.getConfig()); an id the table lacks is empty, and its channel
 * requests nothing.
 */
package com.braredor.android.yrkad.adapter;

public class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig get() {
        return INSTANCE;
    }

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    public static AdConfigBase getConfig() {
        return AdConfigManager.getConfig();
    }

    private static AdConfigBase table() {
        return AdConfigManager.getConfig();
    }

    public String getPrimaryBannerAdUnitId() {
        return table().getBannerAdUnitId();
    }

    public String getSecondaryBannerAdUnitId() {
        return table().getSpareAdUnit();
    }

    public String getDefaultSlotId() {
        return table().getSplashSlotId();
    }

    public String getFiveAdId() {
        return table().getFiveAdId();
    }

    public String getFiveSlotId() {
        return table().getFiveSlotId();
    }

    public String getFiveInterstitialId() {
        return table().getFiveInterstitialSlotId();
    }

    public String getFiveInterstitialKey() {
        return table().getSecretKey();
    }

    public String getFixedWidthSlotId() {
        return table().getBannerSlotId();
    }

    public String getGfpNativeBannerId() {
        return table().getNativeBannerId();
    }

    public String getSecondaryGfpNativeBannerId() {
        return table().getNativeId();
    }

    public String getGfpNativeSlotId() {
        return table().getNativeSlotId();
    }

    public String getGfpNativeSlotKey() {
        return table().getSecretKey();
    }

    public String getNativeBannerSlotId() {
        return table().getNativeSlotId();
    }

    public String getPopupSlotId() {
        return table().getPopupSlotId();
    }

    public String getSlotId() {
        return table().getPopupAdSlotId();
    }
}
