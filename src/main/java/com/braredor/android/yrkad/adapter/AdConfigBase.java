/*
 * Holds a per-app table of ad ids behind one getter per id, each answering with the empty string
 * unless a subclass overrides it. A subclass passes its name to the constructor. In an overriding
 * getter, it hands both candidate ids to selectId or to one of its three aliases. All of these ask
 * Environments.isDebugEnv and return the second id in the debug environment, the first otherwise.
 * Apart from the name there is no shared state, and every getter can be called in any order once
 * the object is built.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.base.Environments;

/**
 * Base of the per-app ad id tables (LumenAdConfig, PetalAdConfig, MainAppAdConfig, ...). Each table
 * overrides the getters of the ids its app has; any other getter gives "" (no id). Where a table has
 * two candidates for one id, the first is the release id and the second the one for the debug
 * environment (Environments.isDebugEnv).
 */
public abstract class AdConfigBase {

    /** The name the table was made with (an app, channel or slot name). */
    protected final String name;

    /**
     * Stores the name as given, with no check for null or empty; nothing in this base class reads
     * it again, so only subclasses give it meaning.
     */
    public AdConfigBase(String name) {
        this.name = name;
    }

    /** Picks the release id, or the debug one in the debug environment. */
    protected final String selectId(String releaseId, String debugId) {
        // The environment is asked on every call and nothing is cached, so a getter built on this
        // follows the environment at the moment it runs. For example, selectId("r", "d") gives "d"
        // when isDebugEnv is true and "r" when it is false. The argument order is therefore
        // release first, debug second.
        return Environments.isDebugEnv() ? debugId : releaseId;
    }

    /**
     * Gives the same result as selectId for every input because it only delegates, so a change to
     * selectId changes this alias and the other two with it.
     */
    protected final String chooseId(String releaseId, String debugId) {
        return selectId(releaseId, debugId);
    }

    /**
     * Another plain delegate to selectId, with the same argument order: release id first, debug id
     * second.
     */
    protected final String selectByEnv(String releaseId, String debugId) {
        return selectId(releaseId, debugId);
    }

    /**
     * Also a delegate; like the other selectors it is final, so a subclass cannot change how the
     * environment picks between the two ids.
     */
    protected final String selectValue(String releaseId, String debugId) {
        return selectId(releaseId, debugId);
    }

    /**
     * The getters from here on are not final, so each table overrides only the ones it has. A
     * getter left alone returns the same empty string as every other unset getter.
     */
    public String getADGAppKey() {
        return "";
    }

    public String getAdGroup() {
        return "";
    }

    public String getAdMobAppId() {
        return "";
    }

    public String getAdMobUnitId() {
        return "";
    }

    public String getAdTag() {
        return "";
    }

    public String getAdUnitIdT() {
        return "";
    }

    public String getAdUnitIdU() {
        return "";
    }

    public String getAdUnitIdY() {
        return "";
    }

    public String getAdUnitIdZ() {
        return "";
    }

    public String getAppId() {
        return "";
    }

    public String getAppOpenId() {
        return "";
    }

    public String getBackupPlacementId() {
        return "";
    }

    public String getBannerAdUnitId() {
        return "";
    }

    public String getBannerId() {
        return "";
    }

    public String getBannerPlacementId() {
        return "";
    }

    public String getBannerSlotId() {
        return "";
    }

    public String getCameraAdUnit() {
        return "";
    }

    public String getCameraSlotId() {
        return "";
    }

    public String getConfirmAdUnit() {
        return "";
    }

    public String getConfirmSlotId() {
        return "";
    }

    public String getEditAdUnit() {
        return "";
    }

    public String getEditInterstitialAdUnit() {
        return "";
    }

    public String getEditInterstitialSlotId() {
        return "";
    }

    public String getEditSlotId() {
        return "";
    }

    public String getEffectRewardedAdUnit() {
        return "";
    }

    public String getEffectRewardedH5AdUnit() {
        return "";
    }

    public String getEffectRewardedH5SlotId() {
        return "";
    }

    public String getEffectRewardedSlotId() {
        return "";
    }

    public String getExtraAdUnit() {
        return "";
    }

    public String getExtraPlacementId() {
        return "";
    }

    public String getFeedPlacementId() {
        return "";
    }

    public String getFinishProEndSlotId() {
        return "";
    }

    /**
     * An overriding table must copy this exact spelling, with a lower-case e in Proend, which
     * differs from getFinishProEndSlotId above; any other spelling declares a new method and
     * leaves this one returning the empty string.
     */
    public String getFinishProendAdUnit() {
        return "";
    }

    public String getFiveAdId() {
        return "";
    }

    public String getFiveAppId() {
        return "";
    }

    public String getFiveDisplaySlotId() {
        return "";
    }

    public String getFiveInterstitialSlotId() {
        return "";
    }

    public String getFiveRewardSlotId() {
        return "";
    }

    public String getFiveSlotId() {
        return "";
    }

    public String getGalleryAdUnit() {
        return "";
    }

    public String getGallerySlotId() {
        return "";
    }

    public String getGalleryTemplateName() {
        return "";
    }

    public String getGfpRewardedSlotId() {
        return "";
    }

    public String getGfpSlotId() {
        return "";
    }

    public String getGoogleAppId() {
        return "";
    }

    public String getGoogleSplashSlotId() {
        return "";
    }

    public String getInterstitialId() {
        return "";
    }

    public String getInterstitialPlacementId() {
        return "";
    }

    public String getInterstitialVideoId() {
        return "";
    }

    public String getJellyBannerAdUnit() {
        return "";
    }

    public String getJellyBannerSlotId() {
        return "";
    }

    public String getJellyBannerTemplateName() {
        return "";
    }

    public String getLineRewardSlotId() {
        return "";
    }

    public String getLineSlotId() {
        return "";
    }

    public String getMediaId() {
        return "";
    }

    public String getNativeAdUnitId() {
        return "";
    }

    public String getNativeAdvancedId() {
        return "";
    }

    public String getNativeBannerId() {
        return "";
    }

    public String getNativeId() {
        return "";
    }

    public String getNativePlacementId() {
        return "";
    }

    public String getNativeSlotId() {
        return "";
    }

    public String getNativeTemplateId() {
        return "";
    }

    public String getOpeningAdUnitId() {
        return "";
    }

    public String getOpeningSlotId() {
        return "";
    }

    /**
     * The getPlaceMent group follows the same pattern. No getter in the base chooses by
     * environment, so any release or debug choice must be made in the overriding table through
     * selectId or one of its aliases.
     */
    public String getPlaceMentCamera() {
        return "";
    }

    public String getPlaceMentCameraScanOff() {
        return "";
    }

    public String getPlaceMentCameraScanOn() {
        return "";
    }

    public String getPlaceMentEditExit() {
        return "";
    }

    public String getPlaceMentEditInterstitial() {
        return "";
    }

    public String getPlaceMentFinishEnd() {
        return "";
    }

    public String getPlaceMentFinishExit() {
        return "";
    }

    public String getPlaceMentFinishProEndTranslate() {
        return "";
    }

    public String getPlaceMentFinishProStartTranslate() {
        return "";
    }

    public String getPlaceMentFinishStart() {
        return "";
    }

    public String getPlaceMentFinishTranslate() {
        return "";
    }

    public String getPlaceMentGalleryInterstitial() {
        return "";
    }

    public String getPlaceMentGalleryLongBottom() {
        return "";
    }

    public String getPlaceMentGalleryTop() {
        return "";
    }

    public String getPlaceMentGalleryTranslate() {
        return "";
    }

    public String getPlaceMentJellyTop() {
        return "";
    }

    public String getPlaceMentMyTranslate() {
        return "";
    }

    public String getPlaceMentSplashFinish() {
        return "";
    }

    public String getPlaceMentSplashLaunch() {
        return "";
    }

    public String getPopupAdSlotId() {
        return "";
    }

    public String getPopupAdUnit() {
        return "";
    }

    public String getPopupSlotId() {
        return "";
    }

    public String getProjectTemplateName() {
        return "";
    }

    public String getPublisherId() {
        return "";
    }

    public String getRewardAdUnitId() {
        return "";
    }

    public String getRewardPlacementId() {
        return "";
    }

    public String getRewardSlotId() {
        return "";
    }

    public String getRewardedId() {
        return "";
    }

    public String getRewardedInterstitialId() {
        return "";
    }

    public String getSecretKey() {
        return "";
    }

    public String getSpareAdUnit() {
        return "";
    }

    public String getSparePlacementId() {
        return "";
    }

    public String getSplashFinishAdUnit() {
        return "";
    }

    public String getSplashFinishSlotId() {
        return "";
    }

    public String getSplashId() {
        return "";
    }

    public String getSplashLaunchAdUnit() {
        return "";
    }

    public String getSplashLaunchSlotId() {
        return "";
    }

    public String getSplashPlacementId() {
        return "";
    }

    public String getSplashSlotId() {
        return "";
    }

    public String getTemplateName() {
        return "";
    }

    public String getTestInterstitial() {
        return "";
    }

    public String getVideoAdUnitId() {
        return "";
    }

    public String getVideoId() {
        return "";
    }

    public String getXAdAppId() {
        return "";
    }

    public String interstitial() {
        return "";
    }

    public String native_top() {
        return "";
    }

    public String reward() {
        return "";
    }

    public String splash() {
        return "";
    }

    public String thanksCard() {
        return "";
    }
}
