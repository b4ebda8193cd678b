/*
 * Supplies hardcoded ad identifiers and template names for the config base class, one getter per
 * placement. Nine getters pass two candidate ids to selectByEnv. The rest return a fixed string,
 * an empty string or null, so a consumer may see either empty or null as "no id". Only
 * getAdMobAppId reads its value at runtime, from manifest metadata.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.utils.CommonUtils;

public final class DefaultAdUnitIds extends AdConfigBase {

    public DefaultAdUnitIds(String slotId) {
        super(slotId);
    }

    @Override
    public final String getAdMobAppId() {
        // Read on every call from the application's manifest meta-data under the Google Mobile Ads
        // application id key, using the context held by YrkAdSDK.INS.
        return CommonUtils.getMetaData(YrkAdSDK.INS.getContext(), "com.google.android.gms.ads.APPLICATION_ID");
    }

    @Override
    public final String getAdMobUnitId() {
        return selectByEnv("ca-app-pub-3940256099942544/3419835294", "");
    }

    @Override
    public final String getNativeAdUnitId() {
        // Both candidates are the same string, so the environment choice makes no difference here;
        // FiveAdPopupAd2 returns this value from fetchAdId.
        return selectByEnv("<five-app-id>", "<five-app-id>");
    }

    @Override
    public final String getAdUnitIdT() {
        // Both candidates are empty, so this returns an empty string in every environment;
        // getSplashId behaves the same way.
        return selectByEnv("", "");
    }

    @Override
    public final String getAdUnitIdU() {
        return "";
    }

    @Override
    public final String getADGAppKey() {
        // Returns null where several other getters return an empty string.
        return null;
    }

    @Override
    public final String getXAdAppId() {
        return null;
    }

    @Override
    public final String getAdUnitIdZ() {
        return "";
    }

    @Override
    public final String getVideoAdUnitId() {
        // FiveAdPopupAd2 returns this value from fetchSlotId.
        return selectByEnv("787709", "655244");
    }

    @Override
    public final String getBannerAdUnitId() {
        return selectByEnv("92822", "245411");
    }

    @Override
    public final String getRewardAdUnitId() {
        return selectByEnv("262711", "137747");
    }

    @Override
    public final String getAdUnitIdY() {
        return null;
    }

    @Override
    public final String getBannerId() {
        return selectByEnv("529568", "521418");
    }

    @Override
    public final String getInterstitialId() {
        return null;
    }

    @Override
    public final String getRewardedId() {
        return "";
    }

    @Override
    public final String getNativeId() {
        return selectByEnv("2108381715", "4821171681");
    }

    @Override
    public final String getInterstitialVideoId() {
        return "";
    }

    @Override
    public final String getRewardedInterstitialId() {
        return "";
    }

    @Override
    public final String getNativeAdvancedId() {
        return "";
    }

    @Override
    public final String getSplashId() {
        return selectByEnv("", "");
    }

    @Override
    public final String getNativeBannerId() {
        return "";
    }

    @Override
    public final String getNativeTemplateId() {
        return "";
    }

    @Override
    public final String getGalleryTemplateName() {
        return "AOS_vita_gallery";
    }

    @Override
    public final String getProjectTemplateName() {
        return "AOS_vita_project";
    }

    @Override
    public final String getJellyBannerTemplateName() {
        return "AOS_vita_jelly_banner";
    }

    @Override
    public final String getTemplateName() {
        return "AOS_vita_template";
    }

    @Override
    public final String getVideoId() {
        return "";
    }

    @Override
    public final String getMediaId() {
        return "";
    }

    @Override
    public final String getAppOpenId() {
        return "";
    }
}
