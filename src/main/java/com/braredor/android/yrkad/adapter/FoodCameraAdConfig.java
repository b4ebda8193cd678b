/*
 * Supplies one app's fixed ad settings. Placement getters return constant strings, and the app id
 * is read from the manifest meta-data through the SDK's stored context. Key and unit getters pass
 * two literal values to the base class's selectValue, which makes the choice. Many placement
 * getters return an empty string, but getPlaceMentMyTranslate returns null, so code that checks
 * only for null, or only for empty, treats these differently.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.utils.CommonUtils;

public final class FoodCameraAdConfig extends AdConfigBase {

    /**
     * The package name goes to AdConfigBase unchanged; nothing else is set up here.
     */
    public FoodCameraAdConfig(String appPackage) {
        super(appPackage);
    }

    @Override
    public final String getAdGroup() {
        return "";
    }

    @Override
    public final String getAdTag() {
        return "";
    }

    @Override
    public final String getAppId() {
        // Reads the meta-data entry named by this key from the context held by YrkAdSDK.INS, so
        // the result depends on that context being available when this is called.
        return CommonUtils.getMetaData(YrkAdSDK.INS.getContext(), "com.google.android.gms.ads.APPLICATION_ID");
    }

    @Override
    public final String getPlaceMentCamera() {
        return "AOS_foodie_camera";
    }

    @Override
    public final String getPlaceMentCameraScanOff() {
        return "";
    }

    @Override
    public final String getPlaceMentCameraScanOn() {
        return "";
    }

    @Override
    public final String getPlaceMentEditExit() {
        return "AOS_foodie_edit";
    }

    @Override
    public final String getPlaceMentEditInterstitial() {
        return "AOS_foodie_edit_interstitial";
    }

    @Override
    public final String getPlaceMentFinishProEndTranslate() {
        return "AOS_foodie_finish_proend";
    }

    @Override
    public final String getPlaceMentFinishProStartTranslate() {
        return "";
    }

    @Override
    public final String getPlaceMentFinishEnd() {
        return "";
    }

    @Override
    public final String getPlaceMentFinishExit() {
        return "";
    }

    @Override
    public final String getPlaceMentFinishStart() {
        return "";
    }

    @Override
    public final String getPlaceMentFinishTranslate() {
        return "";
    }

    @Override
    public final String getPlaceMentGalleryInterstitial() {
        return "";
    }

    @Override
    public final String getPlaceMentGalleryLongBottom() {
        return "";
    }

    @Override
    public final String getPlaceMentGalleryTop() {
        return "AOS_foodie_gallery";
    }

    @Override
    public final String getPlaceMentGalleryTranslate() {
        return "";
    }

    @Override
    public final String getPlaceMentJellyTop() {
        return "AOS_foodie_jelly_banner";
    }

    @Override
    public final String getPlaceMentMyTranslate() {
        // This is the only getter here that returns null instead of an empty string.
        return null;
    }

    @Override
    public final String getPlaceMentSplashFinish() {
        return "AOS_foodie_splash_finish";
    }

    @Override
    public final String getPlaceMentSplashLaunch() {
        return "AOS_foodie_splash_launch";
    }

    @Override
    public final String getSecretKey() {
        // Like the getters below, it hands both literals to selectValue and returns whatever that
        // method picks.
        return selectValue("236916", "958314");
    }

    @Override
    public final String getTestInterstitial() {
        // The second literal is empty, so the result is "" whenever selectValue picks its second
        // argument.
        return selectValue("ca-app-pub-3940256099942544/3419835294", "");
    }

    @Override
    public final String interstitial() {
        return selectValue("78569228", "51884654");
    }

    @Override
    public final String native_top() {
        return selectValue("2108381715", "4821171681");
    }

    @Override
    public final String reward() {
        return selectValue("527101", "268665");
    }

    @Override
    public final String splash() {
        return selectValue("603218", "642356");
    }

    @Override
    public final String thanksCard() {
        return selectValue("18394", "580161");
    }
}
