/*
 * Supplies the slot and app ids for one channel to the ad adapters. Some values come from
 * chooseId, which receives two candidate ids and is defined in AdConfigBase. Others are fixed
 * strings, and a few are empty or null. The Google app id is read from the manifest meta-data
 * through the SDK context. Callers such as GfpRewardedAd.getSlotId and
 * InterstitialPopupAd.fetchSlotId pass these values through unchanged, so null and empty results
 * reach the ad SDKs as they are.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.utils.CommonUtils;

public final class MainAppAdConfig extends AdConfigBase {

    public MainAppAdConfig(String channel) {
        super(channel);
    }

    @Override
    public final String getBannerSlotId() {
        // AdConfigBase's chooseId decides which of the two ids is returned.
        return chooseId("287080", "596472");
    }

    @Override
    public final String getSplashSlotId() {
        return chooseId("2108381715", "4821171681");
    }

    @Override
    public final String getCameraSlotId() {//相机
        return "AOS_b612_camera";
    }

    @Override
    public final String getPopupSlotId() {//弹窗
        return "AOS_b612_popup";
    }

    @Override
    public final String getConfirmSlotId() {//确认页面
        return "AOS_b612_confirm";
    }

    @Override
    public final String getEditSlotId() {//编辑页面
        return "AOS_b612_edit";
    }

    @Override
    public final String getSplashFinishSlotId() {
        return "AOS_b612_splash_finish";
    }

    @Override
    public final String getGallerySlotId() {//图库页
        return "AOS_b612_gallery";
    }

    @Override
    public final String getGfpSlotId() {
        return "";
    }

    @Override
    public final String getJellyBannerSlotId() {
        return "AOS_b612_jelly_banner";
    }

    @Override
    public final String getEffectRewardedSlotId() {//效果 激励广告
        return "AOS_b612_effect_rewarded";
    }

    @Override
    public final String getEffectRewardedH5SlotId() {//效果 激励广告 H5 类型
        return "AOS_b612_effect_rewarded_H5";
    }

    @Override
    public final String getSplashLaunchSlotId() {
        return "AOS_b612_splash_launch";
    }

    @Override
    public final String getGfpRewardedSlotId() {
        return "";
    }

    @Override
    public final String getFinishProEndSlotId() {
        return "AOS_b612_finish_proend";
    }

    @Override
    public final String getEditInterstitialSlotId() {//编辑页 插屏
        return "AOS_b612_edit_interstitial";
    }

    @Override
    public final String getGoogleAppId() {//google
        // The value comes from the application manifest's meta-data entry with this key, not from
        // a constant.
        return CommonUtils.getMetaData(YrkAdSDK.INS.getContext(), "com.google.android.gms.ads.APPLICATION_ID");
    }

    @Override
    public final String getGoogleSplashSlotId() {//google 开屏
        // A full ad-unit path, passed whole as the opening slot.
        return "/22279667736/AOS_b612_opening";
    }

    @Override
    public final String getFiveAppId() {//five
        return chooseId("YOUR_APP_ID_1", "YOUR_APP_ID_2");
    }

    @Override
    public final String getRewardSlotId() {
        return chooseId("171492", "205648");
    }

    @Override
    public final String getPopupAdSlotId() {
        return chooseId("281557", "705259");
    }

    @Override
    public final String getNativeSlotId() {
        return chooseId("541519", "373057");
    }

    @Override
    public final String getOpeningSlotId() {
        return chooseId("455205", "251154");
    }

    @Override
    public final String getLineSlotId() {
        return "";
    }

    @Override
    public final String getFiveDisplaySlotId() {
        // Returns null here, while unsupported Line slots return an empty string; the two are not
        // interchangeable for callers that test one of them.
        return null;
    }

    @Override
    public final String getFiveSlotId() {
        return chooseId("750296", "699837");
    }

    @Override
    public final String getFiveRewardSlotId() {
        return chooseId("284220", "878033");
    }

    @Override
    public final String getLineRewardSlotId() {
        return "";
    }

    @Override
    public final String getFiveInterstitialSlotId() {//five 插屏
        // InterstitialPopupAd.fetchSlotId returns this value, so with this config the interstitial
        // is created with a null slot.
        return null;
    }
}
