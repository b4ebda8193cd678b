/*
 * Stand-in for the Yrk ad SDK's id-table holder (com.braredor.android.yrkad.adapter.AdConfigManager):
 * serves no ad. It hands out the app's own id table (MainAppAdConfig, the main app's table) and the
 * default id provider, and answers the slot and unit ids from that table.
 */
package com.braredor.android.yrkad.adapter;

public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();
    private static final AdConfigBase CONFIG = new MainAppAdConfig("soda");
    private static final AdIdProvider ID_PROVIDER = new DefaultAdIdProvider("five");

    public static AdConfigManager get() {
        return INSTANCE;
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public static AdConfigBase getConfig() {
        return CONFIG;
    }

    public static AdIdProvider getIdProvider() {
        return ID_PROVIDER;
    }

    public String getHtmlSlotId() {
        return CONFIG.getEffectRewardedH5SlotId();
    }

    public String getGfpUnitId() {
        return CONFIG.getGfpSlotId();
    }

    public String getGfpNnUnitId() {
        return CONFIG.getNativeSlotId();
    }

    public String getAdId() {
        return CONFIG.getAppId();
    }

    public String getSlotId() {
        return CONFIG.getPopupSlotId();
    }

    public String getSlotKey() {
        return CONFIG.getSecretKey();
    }
}
