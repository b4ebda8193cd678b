/*
 * Stand-in for the Yrk ad SDK's environment switches (com.braredor.android.yrkad.base.Environments):
 * serves no ad. The flavor and debug answers read the config given to YrkAdSDK.init; no ad vendor
 * or placement is supported, and no ad server address is known.
 */
package com.braredor.android.yrkad.base;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.YrkFlavor;

public final class Environments {
    private Environments() {
    }

    private static boolean isFlavor(YrkFlavor flavor) {
        return YrkAdSDK.INS.getConfigWithNoNull().getFlavor() == flavor;
    }

    public static boolean isDebugEnv() {
        return YrkAdSDK.INS.getConfigWithNoNull().isDebug();
    }

    public static boolean logEnable() {
        return isDebugEnv();
    }

    public static boolean isSoda() {
        return isFlavor(YrkFlavor.Soda);
    }

    // The stand-in knows only the Soda flavor, so the other apps' flavors never match.
    public static boolean isSnow() {
        return false;
    }

    public static boolean isFoodie() {
        return false;
    }

    public static boolean isVita() {
        return false;
    }

    public static boolean isEpik() {
        return false;
    }

    public static boolean isB612() {
        return false;
    }

    public static boolean isGalleryTopBanner() {
        return false;
    }

    public static boolean supportGfpConfirmBannerAd() {
        return false;
    }

    public static boolean supportGfpEditBannerAd() {
        return false;
    }

    public static boolean supportGfpGalleryBannerAd() {
        return false;
    }

    public static boolean supportGfpHomeBannerAd() {
        return false;
    }

    public static boolean supportGfpTemplateBannerAd() {
        return false;
    }

    public static boolean supportLfpConfirmBannerAd() {
        return false;
    }

    public static boolean supportLfpEditBannerAd() {
        return false;
    }

    public static boolean supportLfpGalleryBannerAd() {
        return false;
    }

    public static boolean supportLfpHomeBannerAd() {
        return false;
    }

    public static boolean supportLfpTemplateBannerAd() {
        return false;
    }

    public static boolean supporEditGfpPopAd() {
        return false;
    }

    public static boolean supportEditLfpPopAd() {
        return false;
    }

    public static boolean supportTradplusBannerGalleryBannerAd() {
        return false;
    }

    public static boolean supportTradplusEditPopupAd() {
        return false;
    }

    public static boolean supportTradplusGalleryBannerAd() {
        return false;
    }

    public static String getCIUrl() {
        return "";
    }

    public static String getEditCIUrl() {
        return "";
    }

    public static String getH5BannerUrl() {
        return "";
    }

    public static String getJellyBannerUrl() {
        return "";
    }

    public static String getNewConfirmBannerUrl() {
        return "";
    }

    public static String getNewEditBannerUrl() {
        return "";
    }

    public static String getNewGalleryBannerUrl() {
        return "";
    }

    public static String getNewHomeBannerUrl() {
        return "";
    }

    public static String getNewTemplateBannerUrl() {
        return "";
    }

    public static String getPopupUrl() {
        return "";
    }

    public static String getRewardUrl() {
        return "";
    }
}
