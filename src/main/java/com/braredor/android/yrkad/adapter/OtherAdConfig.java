/*
 * Supplies slot and app ids for channels not served by MainAppAdConfig, under the same
 * AdConfigBase contract. Only banner, splash, Five app id and Google app id carry values here: the
 * first two through chooseId and the Google id from manifest meta-data. Every other slot returns
 * null or an empty string, and which of the two a method returns differs from method to method.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.utils.CommonUtils;

public final class OtherAdConfig extends AdConfigBase {

    public OtherAdConfig(String channel) {
        super(channel);
    }

    @Override
    public final String getBannerSlotId() {
        return chooseId("13180", "186596");
    }

    @Override
    public final String getSplashSlotId() {
        // Uses the same two splash candidates as MainAppAdConfig.
        return chooseId("2108381715", "4821171681");
    }

    @Override
    public final String getCameraSlotId() {//相机
        return null;
    }

    @Override
    public final String getPopupSlotId() {//弹窗
        return null;
    }

    @Override
    public final String getConfirmSlotId() {//确认页面
        return null;
    }

    @Override
    public final String getEditSlotId() {//编辑页面
        return null;
    }

    @Override
    public final String getSplashFinishSlotId() {
        return null;
    }

    @Override
    public final String getGallerySlotId() {//图库页
        return null;
    }

    @Override
    public final String getGfpSlotId() {
        return null;
    }

    @Override
    public final String getJellyBannerSlotId() {
        // An empty string here, whereas the page slots above return null.
        return "";
    }

    @Override
    public final String getEffectRewardedSlotId() {//效果 激励广告
        return "";
    }

    @Override
    public final String getEffectRewardedH5SlotId() {//效果 激励广告 H5 类型
        return "";
    }

    @Override
    public final String getSplashLaunchSlotId() {
        return "";
    }

    @Override
    public final String getGfpRewardedSlotId() {
        return null;
    }

    @Override
    public final String getFinishProEndSlotId() {
        return "";
    }

    @Override
    public final String getEditInterstitialSlotId() {//编辑页 插屏
        return "";
    }

    @Override
    public final String getGoogleAppId() {//google
        // Read from the same manifest meta-data key as in MainAppAdConfig.
        return CommonUtils.getMetaData(YrkAdSDK.INS.getContext(), "com.google.android.gms.ads.APPLICATION_ID");
    }

    @Override
    public final String getGoogleSplashSlotId() {//google 开屏
        return "";
    }

    @Override
    public final String getFiveAppId() {//five
        return "YOUR_APP_ID";
    }

    @Override
    public final String getRewardSlotId() {
        return null;
    }

    @Override
    public final String getPopupAdSlotId() {
        return null;
    }

    @Override
    public final String getNativeSlotId() {
        return null;
    }

    @Override
    public final String getOpeningSlotId() {
        return null;
    }

    @Override
    public final String getLineSlotId() {
        return null;
    }

    @Override
    public final String getFiveDisplaySlotId() {
        return "";
    }

    @Override
    public final String getFiveSlotId() {
        return "";
    }

    @Override
    public final String getFiveRewardSlotId() {
        return null;
    }

    @Override
    public final String getLineRewardSlotId() {
        return null;
    }

    @Override
    public final String getFiveInterstitialSlotId() {//five 插屏
        // GfpRewardedAd and InterstitialPopupAd return config slots unchanged, so an empty slot
        // reaches the SDK as is.
        return "";
    }
}
