/*
 * Holds fixed ad identifiers for one app configuration: ad unit names, placement, publisher and
 * media ids, and the AdMob application id read at runtime from the manifest meta-data key
 * com.google.android.gms.ads.APPLICATION_ID. Where a getter names two candidates, selectId chooses
 * between them, so those results depend on selectId as well as on this class.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.utils.CommonUtils;

/**
 * Apart from getAppId and the selectId calls, each getter returns a literal, and the only state
 * passed in is adName for the base class.
 */
public final class LumenAdConfig extends AdConfigBase {

    public LumenAdConfig(String adName) {
        super(adName);
    }

    @Override
    public final String getOpeningAdUnitId() {
        // Unlike the other unit names here, which are bare names, this one has a leading path
        // segment.
        return "/YOUR_NETWORK_CODE/AOS_lumen_opening";
    }

    @Override
    public final String getAppId() {
        // Read from the app manifest on each call; the result is whatever CommonUtils.getMetaData
        // returns for that key.
        return CommonUtils.getMetaData(YrkAdSDK.INS.getContext(), "com.google.android.gms.ads.APPLICATION_ID");
    }

    @Override
    public final String getCameraAdUnit() {
        return "AOS_lumen_camera";
    }

    @Override
    public final String getFiveAdId() {
        // Five ad id; getFiveSlotId further down supplies the slot, and FiveRewardAdAdapter reads
        // getters with these names from RemoteConfig's config.
        return selectId("YOUR_FIVE_AD_ID", "YOUR_FIVE_AD_ID_ALT");
    }

    @Override
    public final String getBannerPlacementId() {
        return selectId("YOUR_BANNER_PLACEMENT_ID", "YOUR_BANNER_PLACEMENT_ID_ALT");
    }

    @Override
    public final String getPopupAdUnit() {
        return "AOS_lumen_popup";
    }

    @Override
    public final String getSplashPlacementId() {
        return selectId("YOUR_SPLASH_PLACEMENT_ID", "YOUR_SPLASH_PLACEMENT_ID_ALT");
    }

    @Override
    public final String getConfirmAdUnit() {
        return "AOS_lumen_confirm";
    }

    @Override
    public final String getEditAdUnit() {
        return "AOS_lumen_edit";
    }

    @Override
    public final String getEditInterstitialAdUnit() {
        return "AOS_lumen_edit_interstitial";
    }

    @Override
    public final String getJellyBannerAdUnit() {
        return "AOS_lumen_jelly_banner";
    }

    @Override
    public final String getSplashFinishAdUnit() {
        return "AOS_lumen_splash_finish";
    }

    @Override
    public final String getFiveSlotId() {
        return selectId("YOUR_FIVE_SLOT_ID", "YOUR_FIVE_SLOT_ID_ALT");
    }

    @Override
    public final String getNativePlacementId() {
        return selectId("YOUR_NATIVE_PLACEMENT_ID", "YOUR_NATIVE_PLACEMENT_ID_ALT");
    }

    @Override
    public final String getRewardPlacementId() {
        return selectId("YOUR_REWARD_PLACEMENT_ID", "YOUR_REWARD_PLACEMENT_ID_ALT");
    }

    @Override
    public final String getGalleryAdUnit() {
        return "AOS_lumen_gallery";
    }

    @Override
    public final String getInterstitialPlacementId() {
        return selectId("YOUR_INTERSTITIAL_PLACEMENT_ID", "YOUR_INTERSTITIAL_PLACEMENT_ID_ALT");
    }

    @Override
    public final String getPublisherId() {
        return selectId("YOUR_PUBLISHER_ID", "YOUR_PUBLISHER_ID_ALT");
    }

    @Override
    public final String getFeedPlacementId() {
        // The second candidate is empty, so this id can come back empty, depending on which
        // candidate selectId picks.
        return selectId("YOUR_FEED_PLACEMENT_ID", "");
    }

    @Override
    public final String getBackupPlacementId() {
        // Returns null instead of the empty string that other unset getters return, so callers
        // must handle both.
        return null;
    }

    @Override
    public final String getMediaId() {
        return selectId("YOUR_MEDIA_ID", "YOUR_MEDIA_ID_ALT");
    }

    @Override
    public final String getExtraAdUnit() {
        // This getter and the others that return an empty string leave that id blank for this
        // configuration.
        return "";
    }

    @Override
    public final String getSplashLaunchAdUnit() {
        return "AOS_lumen_splash_launch";
    }

    @Override
    public final String getEffectRewardedAdUnit() {
        return "AOS_lumen_effect_rewarded";
    }

    @Override
    public final String getEffectRewardedH5AdUnit() {
        return "AOS_lumen_effect_rewarded_H5";
    }

    @Override
    public final String getExtraPlacementId() {
        return "";
    }

    @Override
    public final String getSparePlacementId() {
        return "";
    }

    @Override
    public final String getFinishProendAdUnit() {
        return "AOS_lumen_finish_proend";
    }

    @Override
    public final String getSpareAdUnit() {
        return "";
    }
}
