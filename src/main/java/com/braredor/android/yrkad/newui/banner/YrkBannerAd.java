/*
 * Drives one banner ad request for a chosen BannerPlace on top of BaseShowAd's load, show and
 * exposure machinery. The place supplies the ad type, the request URL, per-channel rules and the
 * channel loaders, while this class adds request parameters, priority rules and exposure records
 * stored per ad type in YrRecordManager. Callers use one of the loadAndShowAd overloads, which
 * store the place, position and extra parameters before handing over to the base class. The host
 * sends the final-check message to restart exposure from the first channel, and calls closeAd to
 * detach listeners, container and activity.
 */
package com.braredor.android.yrkad.newui.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.cache.YrRecordManager;
import com.braredor.android.yrkad.adapter.AdBannerView;
import com.braredor.android.yrkad.adapter.BannerViewImpl;
import com.braredor.android.yrkad.adapter.BaseShowAd;
import com.braredor.android.yrkad.adapter.ChannelLoader;
import com.braredor.android.yrkad.model.AdRuleBaseRequestParams;
import com.braredor.android.yrkad.model.LogInfo;
import com.braredor.android.yrkad.model.banner.ConfirmBannerAdRuleRequestParams;
import com.braredor.android.yrkad.model.banner.H5BannerAdRuleRequestParams;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.model.splash.ExposureRecord;
import com.braredor.android.yrkad.model.splash.PriorityRuleInfo;
import com.braredor.android.yrkad.model.splash.SplashPriorityResponse;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.utils.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YrkBannerAd extends BaseShowAd {

    public int adContentGravity = Gravity.CENTER;
    /**
     * Stored and returned unchanged; nothing in this class reads the value itself.
     */
    public int adContentColor = -9999;
    public boolean isClosed;
    public BannerPlace place;
    /**
     * Read by createRequestParams, so it must be set (by loadAndShowAd) before the base class
     * builds the rule request.
     */
    public Map<String, String> extraParams;
    public String bannerAdPosition;
    public static final String H5ID_TAG = "h5Id";
    public String extraTag;
    /**
     * Test plans merged into the priority response by fillDebugExposurePlans, and only in the
     * debug environment.
     */
    public List<ExposurePlan> exposurePlans;

    public YrkBannerAd() {
        // The placement is chosen once, at construction; a later loadAndShowAd call replaces it.
        this(Environments.isGalleryTopBanner() ? BannerPlace.TOP_BANNER : BannerPlace.GALLERY_BANNER);
    }

    public YrkBannerAd(BannerPlace place) {
        super(place.getAdType());
        this.place = place;
        // 60 * 1000L = 60000, one minute in milliseconds.
        fetchDelay = 60 * 1000L;
        preloadEnabled = true;
    }

    @Override
    public final boolean isChannelAvailable(String channelName) {
        return place.isAllowRequestNext(channelName);
    }

    @Override
    public final boolean isDelayLoadChannel(String channelName) {
        return place.isDelayLoad(channelName);
    }

    @Override
    public final boolean isChannelReady(String channelName) {
        return place.isNeedCreateWhenFinalCheck(channelName);
    }

    @Override
    public final String getPlacementId() {
        return place.getBannerUrl();
    }

    @Override
    public final ArrayList getPriorityList() {
        return new ArrayList();
    }

    @NonNull
    @Override
    public final AdRuleBaseRequestParams createRequestParams() {
        // adType, not place, is checked here; loadAndShowAd keeps both in step by copying the
        // place's type.
        if (this.adType == AdType.CONFIRM_BANNER) {
            // The key names tell the params object which entries of extraParams to read;
            // extraParams may be null when no ids were given.
            return new ConfirmBannerAdRuleRequestParams(extraParams, "stickerId", "filterId", "ugcId");
        } else if (this.adType == AdType.H5_BANNER) {
            // A null extraParams or a missing h5Id key both give a null h5Id.
            String h5Id = extraParams != null ? extraParams.get(H5ID_TAG) : null;
            return new H5BannerAdRuleRequestParams(h5Id);
        } else {
            return new AdRuleBaseRequestParams();
        }
    }

    @Override
    public final PriorityRuleInfo getPriorityRule(String date) {
        return YrRecordManager.get().getBannerAdPriorityRuleInfoByDate(date, adType);
    }

    @Override
    public final void updatePriorityRules(List<PriorityRuleInfo> rules) {
        YrRecordManager.get().deleteAndPutBannerAdPriorityRuleInfo(rules, adType);
        // Old exposure records are cleared whenever a new rule set is saved for this ad type.
        YrRecordManager.get().deleteBannerOverdueExposureRecord(adType.getType());
    }

    @Override
    public final List<ExposureRecord> getExposureRecords() {
        return YrRecordManager.get().getBannerExposureRecord(adType.getType());
    }

    @Override
    public final boolean canPresentAd() {
        return true;
    }

    @Override
    public String getBannerAdPosition() {
        return bannerAdPosition;
    }

    public int getAdContentColor() {
        return adContentColor;
    }

    public int getAdContentGravity() {
        return adContentGravity;
    }

    @Override
    public String getAdTypeForLog() {
        return getAdType().getLogTag();
    }

    @Override
    public final SplashPriorityResponse processPriorityResponse(SplashPriorityResponse response) {
        // Outside the debug environment the response is returned untouched, even when plans are
        // set.
        if (Environments.isDebugEnv()) {
            if (exposurePlans == null || exposurePlans.size() == 0) {
                return response;
            }
            // A null response is only replaced when there are plans to add, so with no plans the
            // caller can still get null back.
            if (response == null) {
                response = new SplashPriorityResponse();
            }
            List<ExposurePlan> exposurePlanList = response.getTodayExposurePlan();
            if (exposurePlanList == null) {
                exposurePlanList = new ArrayList<>();
                response.setTodayExposurePlan(exposurePlanList);
            }
            // Each plan is inserted at index 0, which reverses their order: plans [A, B] with an
            // existing today list [X] give [B, A, X].
            for (ExposurePlan exposurePlan : exposurePlans) {
                exposurePlanList.add(0, exposurePlan);
            }
        }

        return response;
    }

    @Override
    public final void onPageActiveChanged(boolean isRefreshEnable) {

    }

    @Override
    public final void handleCustomMessage(int messageType) {
        // 9088: final check message
        if (messageType == 9088) {
            KLog.d("final check message come");
            // Parallel loading is turned off before the recheck, so the restarted pass goes one
            // channel at a time.
            parallelLoadAllowed = false;
            // The recheck runs only when channels were fetched but nothing is prepared yet; a
            // prepared ad keeps its result.
            if (!isPrepared() && isFetchedOrPrepared()) {
                KLog.d("final check start");
                recheckStep = true;
                // Exposure restarts from the first channel, and recheckStep marks this pass as the
                // final check.
                exposureIndex = 0;
                tryShowNextChannel(false);
            } else {
                KLog.d(adType + " not allowed recheck,so do nothing,ad status:" + adStatus);
            }
        }
    }

    @Override
    public final ChannelLoader createChannelLoader(int channelIndex, String channelName) {
        // The argument order is swapped here: the place takes the name first, then the index.
        return place.createBannerVendorByName(channelName, channelIndex, this);
    }

    /**
     * Returns true when the ad is already gone or has now been released while not showing. For a
     * showing ad it releases everything and returns false only on the first close, when
     * pauseShowingChannels() succeeds. If the ad is already closed or pausing fails it returns
     * true and changes nothing.
     */
    public boolean closeAd() {
        if (isAlreadyDead()) {
            return true;
        }

        KLog.d(adType.getName() + "  placeType: " + placeCode + "  isClose:" + isClosed + "  isShowing:" + isShowing());
        if (isShowing()) {
            if (!isClosed && pauseShowingChannels()) {
                // Listeners are cleared before cancel so no callback reaches the caller during
                // release.
                loadListener = null;
                adListener = null;
                cancel("release");
                setAdContainer(null);
                setOwnerActivity(null);
                isClosed = true;
                return false;
            }
            return true;
        }

        // reset
        loadListener = null;
        adListener = null;
        cancel("release");
        setAdContainer(null);
        setOwnerActivity(null);
        isClosed = true;
        return true;
    }

    public void setAdContentColor(int adContentColor) {
        this.adContentColor = adContentColor;
    }

    public void setAdContentGravity(int adContentGravity) {
        this.adContentGravity = adContentGravity;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    @Override
    public final String getExtraAdInfo() {
        return extraTag;
    }

    public void setExposurePlans(List<ExposurePlan> exposurePlans) {
        this.exposurePlans = exposurePlans;
    }

    public boolean isReady () {
        return isPrepared();
    }

    @Override
    public final void onDestroyAd() {
    }

    @Override
    public final void prepareIfNeeded() {
        // The early return stops an already prepared ad from being prepared again by the base
        // class.
        if (isPrepared()) {
            KLog.d(adType.getName() + " is prepared,so do nothing");
            return;
        }
        super.prepareIfNeeded();
    }

    @Override
    public final AdBannerView createAdView(ViewGroup parent) {
        // The view is created once and then reused; with no existing view and a null parent, null
        // is returned.
        if (adView == null && parent != null) {
            adView = new BannerViewImpl(parent);
        }
        return adView;
    }

    public void load(Activity activity) {
        super.loadAd(activity, null);
    }

    public void loadAndShowAd(Activity activity, BannerPlace place, ViewGroup adContainer) {
        loadAndShowAd(activity, place, null, null, null, adContainer);
    }

    public void loadAndShowAd(Activity activity, BannerPlace place, String bannerAdPosition, ViewGroup adContainer) {
        loadAndShowAd(activity, place, bannerAdPosition, null, null, null, adContainer);
    }

    public void loadAndShowAd(Activity activity, BannerPlace place, String stickerId, String filterId, String ugcId, ViewGroup adContainer) {
        loadAndShowAd(activity, place, null, stickerId, filterId, ugcId, adContainer);
    }

    /**
     * Empty ids are dropped by buildExtraParams, so with all three empty extraParams becomes null.
     */
    public void loadAndShowAd(Activity activity, BannerPlace place, String bannerAdPosition, String stickerId, String filterId, String ugcId, ViewGroup adContainer) {
        loadAndShowAd(activity, place, bannerAdPosition, buildExtraParams(stickerId, filterId, ugcId, null), adContainer);
    }

    public void loadAndShowAd(Activity activity, BannerPlace place, String bannerAdPosition, String h5Id, ViewGroup adContainer) {
        loadAndShowAd(activity, place, bannerAdPosition, buildExtraParams(null, null, null, h5Id), adContainer);
    }

    /**
     * All overloads end here. place and adType are replaced before the base load starts, so the
     * rule params, the URL and the channel loaders all follow the new place.
     */
    public void loadAndShowAd(Activity activity, BannerPlace place, String bannerAdPosition, Map<String, String> extras, ViewGroup adContainer) {
        this.place = place;
        this.adType = this.place.getAdType();
        this.bannerAdPosition = bannerAdPosition;

        LogInfo.AdInfo info = adInfo;
        if (info != null) {
            info.adType = getAdTypeForLog();
        }

        String position = getBannerAdPosition();

        // An empty position leaves the earlier log position in place instead of clearing it.
        if (adInfo != null && !TextUtils.isEmpty(position)) {
            adInfo.position = position;
        }

        this.extraParams = extras;
        super.loadAndShowAd(activity, adContainer);
    }

    /**
     * Builds the extras map, keeping only the ids that are given, and returns null rather than an
     * empty map. The first three ids are skipped when null or empty, but h5Id is skipped only when
     * null, so an empty h5Id is stored. For example, (null, "f1", "", null) gives {filterId=f1},
     * and all nulls give null.
     */
    public static HashMap buildExtraParams(String stickerId, String filterId, String ugcId, String h5Id) {
        HashMap extras = new HashMap();
        if (!TextUtils.isEmpty(stickerId)) {
            extras.put("stickerId", stickerId);
        }
        if (!TextUtils.isEmpty(filterId)) {
            extras.put("filterId", filterId);
        }
        if (!TextUtils.isEmpty(ugcId)) {
            extras.put("ugcId", ugcId);
        }
        if (h5Id != null) {
            extras.put(H5ID_TAG, h5Id);
        }

        return extras.size() > 0 ? extras : null;
    }

}
