/*
 * Loads a CI ad for one CIPlace (the camera icon unless told otherwise) and turns the base
 * controller's load callbacks into CIAdListener events. load() sets the place, which in turn picks
 * the ad type, log tag, request parameters, placement URL and the ad-position key for stored
 * priority rules and exposure records. The base controller asks createChannelLoader for a slot per
 * channel: brand channels get NaverCIAd and enabled GFP channels get GfpNativeAdSlot. When an ad
 * is presented, its ExposureResource is kept so that later onShowAd and onClickAd calls can be
 * forwarded to it. Rechecks, resets and refreshes all restart the channel walk through
 * tryShowNextChannel.
 */
package com.braredor.android.yrkad.newui.banner;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.adapter.AdBannerView;
import com.braredor.android.yrkad.adapter.AdEventAdapter;
import com.braredor.android.yrkad.adapter.AdRequest2;
import com.braredor.android.yrkad.adapter.AdIdParser;
import com.braredor.android.yrkad.adapter.ChannelLoader;
import com.braredor.android.yrkad.adapter.BaseAdController;
import com.braredor.android.yrkad.adapter.GfpNativeAdSlot;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.cache.BannerAdCache;
import com.braredor.android.yrkad.cache.YrRecordManager;
import com.braredor.android.yrkad.model.AdRuleBaseRequestParams;
import com.braredor.android.yrkad.model.CIResource;
import com.braredor.android.yrkad.model.ChannelId;
import com.braredor.android.yrkad.model.EditAdRuleBaseRequestParams;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.model.splash.ExposureRecord;
import com.braredor.android.yrkad.model.splash.PriorityRuleInfo;
import com.braredor.android.yrkad.model.splash.SplashPriorityResponse;
import com.braredor.android.yrkad.newui.banner.listener.CIAdListener;
import com.braredor.android.yrkad.newui.banner.vendor.NaverCIAd;
import com.braredor.android.yrkad.newui.channel.CIChannels;
import com.braredor.android.yrkad.re.YrkAdError;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.re.base.ad.ClientAction;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.NoAdType;
import com.braredor.android.yrkad.re.base.ad.listener.LoadListener;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * CI广告，按CIPlace（如相机图标位）加载
 */

public class YrkCIAd extends BaseAdController {

    /**
     * Kept in a field as well as captured by the load wrapper, so the request callback's onClick
     * can reach it; cancel() sets it to null.
     */
    public CIAdListener adListener;
    /**
     * Set once the exposure is reported, and never reset by this class, so onShowAd reports at
     * most once per instance.
     */
    public boolean shown;
    public CIPlace place;
    public String placeId;
    /**
     * Set in onAdPresent and read by onClickAd and onShowAd; while it is null, both calls do
     * nothing.
     */
    public ExposureResource exposureResource;
    /**
     * Read only by processPriorityResponse, and only in a debug environment.
     */
    public List<ExposurePlan> exposurePlans2;

    public YrkCIAd() {
        this(AdType.CI_BANNER);
    }

    public YrkCIAd(AdType adType) {
        super(adType);
        this.preloadEnabled = true;
        // Defaulting the place lets place-keyed getters such as getPriorityRule work before load()
        // is called.
        this.place = CIPlace.CAMERA_ICON;
    }

    @Override
    public final boolean isChannelAvailable(String channel) {
        return CIChannels.isAllowRequestNext(channel);
    }

    @Override
    public final boolean isDelayLoadChannel(String channel) {
        return CIChannels.isDelayLoad(channel);
    }

    @Override
    public final boolean isChannelReady(String channel) {
        // Only the brand channel counts as ready at once; every other channel goes through the
        // normal load.
        return CIChannels.BRAND.matches(channel);
    }

    @Override
    public final AdBannerView createAdView(ViewGroup parent) {
        // No banner view is built through this hook; the ad's view or CIResource reaches the
        // listener through the ExposureResource in onAdPresent.
        return null;
    }

    @Override
    public final ChannelLoader createChannelLoader(int planIndex, String channel) {
        ChannelId channelId = AdIdParser.parseChannelId(channel);
        // The brand channel must equal the id exactly, while GFP uses matches() and must also be
        // enabled; any other channel gets a null loader.
        if (CIChannels.BRAND.getChannelId().equals(channel)) {
            return new NaverCIAd(channel, planIndex, channelId.getAppId(), channelId.getAdPosId(), this);
        }
        if (CIChannels.GFP.matches(channel) && CIChannels.GFP.isEnabled()) {
            return new GfpNativeAdSlot(channel, planIndex, channelId.getAppId(), channelId.getAdPosId(), this);
        }
        return null;
    }

    @Override
    public final PriorityRuleInfo getPriorityRule(String channel) {
        // Rules and records are keyed by the place's ad position, so each place keeps its own
        // rules and records.
        return YrRecordManager.get().getCIAdPriorityRuleInfoByDate(place.getAdPosition(), channel);
    }

    @Override
    public final List<ExposureRecord> getExposureRecords() {
        return YrRecordManager.get().getCIADExposureRecord(place.getAdPosition());
    }

    @NonNull
    @Override
    public final AdRuleBaseRequestParams createRequestParams() {
        // The camera icon uses the base parameters, and any other place sends edit parameters that
        // carry its place id.
        if (place == CIPlace.CAMERA_ICON) {
            return new AdRuleBaseRequestParams();
        } else {
            EditAdRuleBaseRequestParams params = new EditAdRuleBaseRequestParams();
            params.setPlaceId(place.getPlaceId());
            return params;
        }
    }

    @Override
    public final ArrayList getPriorityList() {
        return new ArrayList<>();
    }

    public void load(Activity activity, CIAdListener listener) {
        load(activity, CIPlace.CAMERA_ICON, listener);
    }

    public void load(Activity activity, CIPlace place, CIAdListener listener) {
        // The place must be set before adType and the log tag are refreshed, because
        // getAdTypeForLog reads place.
        this.place = place;
        adType = place.getAdType();
        if (adInfo != null) {
            adInfo.adType = getAdTypeForLog();
        }
        this.adListener = listener;
        // The wrapper maps each outcome to one listener call; a null error still reports a failure
        // with code 4005.
        setAdListener(new LoadListener() {
            @Override
            public boolean onAdError(YrkAdError errorCode) {
                if (listener != null) {
                    if (errorCode != null) {
                        listener.onFail(errorCode.getErrorCode(), errorCode.getErrorMsg());
                    } else {
                        listener.onFail(4005, "onAdError error is null");
                    }
                }
                return false;
            }

            @Override
            public void onNoAd(NoAdType noAdType) {
                if (listener != null) {
                    listener.onFail(4005, "on ad");
                }
            }

            @Override
            public void onAdPresent(String s, CreativeType creativeType, @Nullable ExposureResource res) {
                if (listener != null) {
                    // The resource is stored only while a listener exists. A non-null view goes to
                    // onRtbCiAdPrepared; otherwise its CIResource goes to onSspCiAdPrepared.
                    if (res != null) {
                        exposureResource = res;
                        View view = res.getAdView();
                        if (view == null) {
                            CIResource ciResource = res.getCIResource();
                            if (ciResource != null) {
                                listener.onSspCiAdPrepared(ciResource);
                            } else {
                                listener.onFail(4005, "on ad ciResource is null");
                            }
                        } else {
                            listener.onRtbCiAdPrepared(view);
                        }
                        return;
                    }
                    listener.onFail(4005, "on ad");
                }
            }
        });
        super.loadAd(activity, null);
    }

    public ClientAction onClickAd(Point point, Point point2) {
        // Returns null when no ad has been presented.
        if (exposureResource != null) {
            return exposureResource.onClickAd(point, point2);
        }
        return null;
    }

    @Override
    public final boolean canShowVendor() {
        // Once an ad is prepared, no further vendor may be shown.
        return isPrepared() ? false : super.canShowVendor();
    }

    @Override
    public final boolean canPresentAd() {
        // Presenting is allowed only while the owner activity is still alive.
        return !CommonUtils.activityDestroyed(getOwnerActivity());
    }

    public void onShowAd(boolean isFinished, String errorMsg, Point point) {
        KLog.d(adType.getName() + "  placeType: " + place + "   isSuccess " + isFinished);
        // A call made before a resource exists is dropped without setting shown, so a later call
        // can still report.
        if (!shown) {
            if (exposureResource != null) {
                exposureResource.onShowAd(isFinished, errorMsg, point);
                shown = true;
            }
        }
    }

    @Override
    public final void updatePriorityRules(List<PriorityRuleInfo> priorityRules) {
        // Only the camera icon fills the in-memory cache and triggers a gallery banner preload.
        // Every place then stores the new rules before deleting its overdue exposure records.
        if (place == CIPlace.CAMERA_ICON) {
            BannerAdCache.get().setCIAdInfoListInMemory(priorityRules);
            YrkAdSDK.get().preloadGalleryBanner();
        }
        YrRecordManager.get().deleteAndPutCIAdPriorityRuleInfo(place.getAdPosition(), priorityRules);
        YrRecordManager.get().deleteCIOverdueExposureRecord(place.getAdPosition());
    }

    @Override
    public final SplashPriorityResponse processPriorityResponse(SplashPriorityResponse response) {
        // Injected plans are each inserted at index 0, so they end up in front in reverse order:
        // injecting [A,B] into [X] gives [B,A,X].
        if (Environments.isDebugEnv() && exposurePlans2 != null && exposurePlans2.size() != 0) {
            if (response == null) {
                response = new SplashPriorityResponse();
            }
            List<ExposurePlan> plans = response.getTodayExposurePlan();
            if (plans == null) {
                plans = new ArrayList<>();
                response.setTodayExposurePlan(plans);
            }
            for (ExposurePlan exposurePlan : exposurePlans2) {
                plans.add(0, exposurePlan);
            }
        }
        return response;
    }

    @Override
    public final void onPageActiveChanged(boolean isActive) {
    }

    @Override
    public final void onDestroyAd() {
    }

    @Override
    public void cancel() {
        // With the field cleared, a click that arrives after cancelling finds no listener and is
        // dropped.
        adListener = null;
        super.cancel();
    }

    @Override
    public final String getPlacementId() {
        // The camera icon and the edit places ask different placement URLs.
        if (place == CIPlace.CAMERA_ICON) {
            return Environments.getCIUrl();
        }
        return Environments.getEditCIUrl();
    }

    @Override
    public String getAdTypeForLog() {
        // Falls back to "ci" when there is no place.
        return place != null ? place.getAdType().getLogTag() : "ci";
    }

    @Override
    public final String getExtraAdInfo() {
        // Comes from setPlaceId, which is separate from place.getPlaceId().
        return placeId;
    }

    @Override
    public final void handleCustomMessage(int msg) {
        // 9088为最终校验消息
        if (msg == 9088) {
            KLog.d("final check message come");
            // Parallel loading is turned off first. The walk is repeated only when the ad is
            // fetched but not yet prepared, and it starts again from the first channel.
            this.parallelLoadAllowed = false;
            //最终校验，条件满足时从头重新走一遍流程
            if (isPrepared() || !isFetchedOrPrepared()) {
                KLog.d(adType + " not allowed recheck,so do nothing,ad status:" + this.adStatus);
                return;
            }
            KLog.d("final check start");
            this.recheckStep = true;
            this.exposureIndex = 0;
            tryShowNextChannel(false);
        }
    }

    @Override
    public final AdRequest2 buildRequestCallback() {
        return new AdEventAdapter() {
            @Override
            public final void onClick() {
                if (adListener != null) {
                    adListener.onRtbCiAdClick();
                }
            }

            @Override
            public final void onReset() {
                // Reset starts the walk again from channel 0, while refresh preloads the channels
                // ahead and carries on from the current index; both are skipped once the
                // controller is dead.
                if (!isAlreadyDead()) {
                    exposureIndex = 0;
                    tryShowNextChannel(false);
                }
            }

            @Override
            public final void onRefresh() {
                if (!isAlreadyDead()) {
                    preloadAheadChannels();
                    tryShowNextChannel(false);
                }
            }
        };
    }

    @Override
    public final void onAdTimeout() {
        // A timeout after the ad is prepared is ignored, so it cannot undo a ready ad.
        if (isPrepared()) {
            KLog.d(adType.getName() + " is prepared,so do nothing");
            return;
        }
        super.onAdTimeout();
    }

    public void setExposurePlans(List<ExposurePlan> exposurePlans) {
        this.exposurePlans2 = exposurePlans;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
