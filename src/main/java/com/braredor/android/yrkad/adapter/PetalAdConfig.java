/*
 * Holds fixed ad identifiers for a second app configuration, with the same getters as
 * LumenAdConfig but different unit names. Several ids that LumenAdConfig sets are blank here:
 * banner placement, confirm unit, Five slot, reward placement and both effect-rewarded units. The
 * AdMob application id is read at runtime from the manifest meta-data key
 * com.google.android.gms.ads.APPLICATION_ID, and where two candidates are given selectId chooses
 * between them.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.utils.CommonUtils;

/**
 * Apart from getAppId and the selectId calls, each getter returns a literal, and the only state
 * passed in is adName for the base class.
 */
public final class PetalAdConfig extends AdConfigBase {

    public PetalAdConfig(String adName) {
        super(adName);
    }

    @Override
    public final String getOpeningAdUnitId() {
        // Unlike the other unit names here, which are bare names, this one has a leading path
        // segment.
        return "/YOUR_NETWORK_CODE/AOS_petal_opening";
    }

    @Override
    public final String getAppId() {
        // Read from the app manifest on each call; the result is whatever CommonUtils.getMetaData
        // returns for that key.
        return CommonUtils.getMetaData(YrkAdSDK.INS.getContext(), "com.google.android.gms.ads.APPLICATION_ID");
    }

    @Override
    public final String getCameraAdUnit() {
        return "AOS_petal_camera";
    }

    @Override
    public final String getFiveAdId() {
        return selectId("YOUR_FIVE_AD_ID", "YOUR_FIVE_AD_ID_ALT");
    }

    @Override
    public final String getBannerPlacementId() {
        return "";
    }

    @Override
    public final String getPopupAdUnit() {
        return "AOS_petal_popup";
    }

    @Override
    public final String getSplashPlacementId() {
        return selectId("YOUR_SPLASH_PLACEMENT_ID", "YOUR_SPLASH_PLACEMENT_ID_ALT");
    }

    @Override
    public final String getConfirmAdUnit() {
        return "";
    }

    @Override
    public final String getEditAdUnit() {
        return "AOS_petal_edit";
    }

    @Override
    public final String getEditInterstitialAdUnit() {
        return "AOS_petal_edit_interstitial";
    }

    @Override
    public final String getJellyBannerAdUnit() {
        return "AOS_petal_jelly_banner";
    }

    @Override
    public final String getSplashFinishAdUnit() {
        return "AOS_petal_splash_finish";
    }

    @Override
    public final String getFiveSlotId() {
        // The Five slot is blank here even though getFiveAdId still selects an id;
        // FiveRewardAdAdapter reads both getters by name from RemoteConfig's config.
        return "";
    }

    @Override
    public final String getNativePlacementId() {
        return selectId("YOUR_NATIVE_PLACEMENT_ID", "YOUR_NATIVE_PLACEMENT_ID_ALT");
    }

    @Override
    public final String getRewardPlacementId() {
        return "";
    }

    @Override
    public final String getGalleryAdUnit() {
        return "AOS_petal_gallery";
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
        // Unlike LumenAdConfig, both feed candidates here are non-empty.
        return selectId("YOUR_FEED_PLACEMENT_ID", "YOUR_FEED_PLACEMENT_ID_ALT");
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
        return "";
    }

    @Override
    public final String getSplashLaunchAdUnit() {
        return "AOS_petal_splash_launch";
    }

    @Override
    public final String getEffectRewardedAdUnit() {
        // Both effect-rewarded units are blank here, while LumenAdConfig names them.
        return "";
    }

    @Override
    public final String getEffectRewardedH5AdUnit() {
        return "";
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
        return "AOS_petal_finish_proend";
    }

    @Override
    public final String getSpareAdUnit() {
        return "";
    }
}
