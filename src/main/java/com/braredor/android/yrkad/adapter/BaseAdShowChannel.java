/*
 * An abstract ad channel that adds exposure tracking and load-result logging on top of AdBase.
 * load gives each request a fresh AdChannelShowResource, and show stamps the start time that
 * recordExposure measures from. recordExposure notifies the show listener and logs how long the ad
 * was on view. It then restarts the timer and, when an exposure plan and a request exist, stores a
 * timestamped ExposureRecord for the plan id in the YrRecordManager bucket matching the request's
 * log ad type. reportChannelResult copies request timeout data into adInfo and logs a present or
 * not-present result with the time spent loading.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.braredor.android.yrkad.cache.YrRecordManager;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.splash.AdChannelShowResource;
import com.braredor.android.yrkad.model.splash.ExposureRecord;
import com.braredor.android.yrkad.utils.KLog;

public abstract class BaseAdShowChannel extends AdBase {

    /**
     * Replaced on every load, so it never carries state from an earlier request; show only creates
     * one when it is still null.
     */
    public AdChannelShowResource channelShowResource;

    @Override
    public void load(Activity activity, AdRequest2 adEventCallback) {
        super.load(activity, adEventCallback);
        channelShowResource = new AdChannelShowResource();
    }

    @Override
    public final void show(Activity activity, AdShowCallback adShowCallback) {
        super.show(activity, adShowCallback);
        // show is final, so subclasses cannot bypass this timestamp, which the first
        // recordExposure call measures from.
        showStartTime = System.currentTimeMillis();
        if (channelShowResource == null) {
            channelShowResource = new AdChannelShowResource();
        }
    }


    public void recordExposure() {
        if (showListener != null) {
            showListener.onAdExposure(channelName, creativeType);
        }
        // Logs the time since show or since the previous exposure, whichever was later; for
        // example, show at 1000 ms and exposure at 3500 ms logs 2500. adInfo is dereferenced here,
        // so it must be set before an exposure is recorded.
        LogCollector.INS.logForAdView2(adInfo, adInfo.admt, System.currentTimeMillis() - showStartTime);
        //记录展示时间
        showStartTime = System.currentTimeMillis();

        // Exposure records are stored only for plan-based ads with a request; an ad type matching
        // none of the seven strings below is logged but stored nowhere.
        if (exposurePlan != null && request != null) {
            final String adType = request.getAdTypeForLog();
            KLog.d(channelName + " record exposure,plan id is " + exposurePlan.getPlanId());
            if (TextUtils.equals(adType, "gallery")) {
                YrRecordManager.get().putGalleryBannerExposureRecord(new ExposureRecord(exposurePlan.getPlanId(), System.currentTimeMillis()));
            } else if (TextUtils.equals(adType, "confirm")) {
                YrRecordManager.get().putConfirmBannerExposureRecord(new ExposureRecord(exposurePlan.getPlanId(), System.currentTimeMillis()));
            } else if (TextUtils.equals(adType, "float")) {
                YrRecordManager.get().putStickerBannerExposureRecord(new ExposureRecord(exposurePlan.getPlanId(), System.currentTimeMillis()));
            } else if (TextUtils.equals(adType, "icon")) {
                YrRecordManager.get().putIconBannerExposureRecord(new ExposureRecord(exposurePlan.getPlanId(), System.currentTimeMillis()));
            } else if (TextUtils.equals(adType, "ci")) {
                YrRecordManager.get().putCIExposureRecord(new ExposureRecord(exposurePlan.getPlanId(), System.currentTimeMillis()));
            } else if (TextUtils.equals(adType, "edit-img-icon")) {
                YrRecordManager.get().putEditImageCIExposureRecord(new ExposureRecord(exposurePlan.getPlanId(), System.currentTimeMillis()));
            } else if (TextUtils.equals(adType, "edit-video-icon")){
                YrRecordManager.get().putEditVideoCIExposureRecord(new ExposureRecord(exposurePlan.getPlanId(), System.currentTimeMillis()));
            }
        }
    }

    /**
     * Passes every argument to AdBase unchanged.
     */
    public BaseAdShowChannel(String channel, int position, String tag, String str, BaseAdController adController) {
        super(channel, position, tag, str, adController);
    }

    /***
     * 记录渠道请求结果
     */
    public final void reportChannelResult(int errorCode, boolean isPresent) {
        // Timeout data is copied only when both request and adInfo exist; the result is logged
        // either way, even if adInfo is null.
        if (request != null && adInfo != null) {
            adInfo.appTimeout = String.valueOf(request.getFetchDelay());
            adInfo.flag = request.isTimeout();
        }
        // loadStartTime comes from AdBase, so the cost covers the time from the start of the load
        // to this report.
        long loadCost = System.currentTimeMillis() - loadStartTime;
        if (isPresent) {
            LogCollector.INS.logForNaverPresent(adInfo, loadCost);
        } else {
            LogCollector.INS.logForNaverNoPresent(adInfo, errorCode, loadCost);
        }
    }
}
