/*
 * Base for one ad channel's entry inside a request controller: it holds the channel's load and
 * show state and a shared log record. Status starts at PENDING, load moves it to LOADING,
 * onLoadResult (reached directly or through postLoadResult) sets PREPARED or ERROR, markShowing
 * sets SHOWING, and cancel, onTimeout and onError end at TERMINAL. The AdInfo log record is built
 * in the constructor and refilled by fillExposureInfo on load, on plan selection and on each load
 * result, because controller data such as the exposure list can arrive later. Subclasses supply
 * fetchAdId and fetchSlotId as fallbacks for empty configured ids.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.LogInfo;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.model.splash.ExposurePlanSimple;
import com.braredor.android.yrkad.re.base.ad.AdStatus;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.VendorStatus;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告加载条目基类
 */
public abstract class AdBase implements ChannelLoader {

    public final String channelName;

    public final int channelId;

    public final BaseAdController request;

    public final LogInfo.AdInfo adInfo;

    public final String slotId;

    public final String slotIdOverride;

    /**
     * Copied from the controller at construction and also written into adInfo.batchNo as a string.
     */
    public final long batchNo;

    /**
     * Set by load; onLoadResult reports to it only while the controller is not canceled.
     */
    public AdRequest2 loadListener;

    public final AdHandler handler = new AdHandler();

    /**
     * -1 means no plan chosen; fillExposureInfo resolves a plan only when 0 <= planIndex < size of
     * the exposure list.
     */
    public int planIndex = -1;

    /**
     * Resolved lazily from the controller's exposure list at planIndex; once set, fillExposureInfo
     * never replaces it.
     */
    public ExposurePlan exposurePlan;

    public boolean selected;

    /**
     * Returned by getCode; onError and subclasses overwrite it, for example 4002 once a Five
     * request is sent and 4009 when its app id check fails.
     */
    public int errorCode = 4001;

    public CreativeType creativeType = CreativeType.UNKNOWN;

    /**
     * Start of the load, used by reportResult to compute the delay.
     */
    public long loadStartTime;

    /**
     * Base for the click timeUsed value and for the reward play-end duration.
     */
    public long showStartTime;

    public VendorStatus status = VendorStatus.PENDING;

    public boolean active;

    public boolean reserved;

    /**
     * Set by the loaders when their ad is clicked; they check it so that a click is handled once.
     */
    public boolean clicked;

    public AdEventListener2 showListener;

    /** True while a channel waits for its creative (a bid answer or a file download). */
    public boolean loading;

    /**
     * The request is dereferenced right away, so it must not be null; getSlotId runs here, so a
     * subclass fetchSlotId is called before the subclass constructor body has run.
     */
    public AdBase(String channelName,
                  int channelId,
                  String slotIdOverride,
                  String slotId,
                  BaseAdController request) {
        this.channelName = channelName;
        this.channelId = channelId;
        this.slotIdOverride = slotIdOverride;
        this.slotId = slotId;
        this.request = request;
        batchNo = request.getBatchNo();
        adInfo = new LogInfo.AdInfo();

        adInfo.adType = request.getAdTypeForLog();
        adInfo.adChannel = channelName;
        adInfo.batchNo = String.valueOf(batchNo);
        adInfo.adPos = getSlotId();

        fillExposureInfo();
    }

    @Override
    public void load(Activity activity, AdRequest2 load) {
        LogHelper.log(new StringBuilder(), channelName, " load ad");
        status = VendorStatus.LOADING;
        // Only the first load call sets the start time, so a repeated load keeps measuring from
        // the original start.
        if (this.loadStartTime < 1) {
            this.loadStartTime = System.currentTimeMillis();
        }
        this.loadListener = load;
        // Refreshed here because the controller's exposure list or plan may have changed since
        // construction.
        fillExposureInfo();
    }

    @Override
    public void cancel() {
        LogHelper.log(new StringBuilder(), channelName, " call cancel");
        status = VendorStatus.TERMINAL;
    }

    @Override
    public void show(Activity activity, AdShowCallback callback) {
        LogHelper.log(new StringBuilder(), channelName, " show ad");
        this.showListener = callback;
    }

    @Override
    public final void onTimeout() {
        KLog.d(channelName + " call timeout");
        cancel();
    }

    @Override
    public final boolean isLoading() {
        return VendorStatus.LOADING == status;
    }

    @Override
    public final boolean isPending() {
        return VendorStatus.PENDING == status;
    }

    @Override
    public boolean isPrepared() {
        return VendorStatus.PREPARED == status;
    }

    @Override
    public final boolean isShowing() {
        return VendorStatus.SHOWING == status;
    }

    @Override
    public final boolean isFinished() {
        // Both a normal end and an error count as finished.
        return VendorStatus.TERMINAL == status || VendorStatus.ERROR == status;
    }

    @Override
    public void onActiveChange(boolean isActive) {
        KLog.d(channelName + " isActive " + isActive);
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final String getChannelName() {
        return this.channelName;
    }

    @Override
    public final int getChannelId() {
        return channelId;
    }

    @Override
    public final String getAdId() {
        return adInfo == null ? null : adInfo.adId;
    }

    @Override
    public final int getPlanIndex() {
        return planIndex;
    }

    @Override
    public final CreativeType getCreativeType() {
        return creativeType;
    }

    @Override
    public String getSlotId() {
        // Falls back to the subclass value when slotId is null or empty.
        String slot = TextUtils.isEmpty(slotId) ? fetchSlotId() : slotId;
        KLog.d(channelName + " s id " + slot);
        return slot;
    }

    @Override
    public final boolean isCache() {
        return adInfo != null && adInfo.isCache;
    }

    @Override
    public final String getPlanId() {
        return exposurePlan != null ? exposurePlan.getPlanId() : null;
    }

    @Override
    public final int getCode() {
        return errorCode;
    }

    /**
     * False if there is no controller, it is canceled, it disallows showing, its page is
     * destroyed, or this entry is already showing.
     */
    public final boolean canShow() {
        final BaseAdController request = this.request;
        return !(request == null
                || request.isCanceled()
                || !request.isCanShow()
                || request.isPageDestroyed()
                || isShowing());
    }

    /**
     * Updates both this entry and the controller, so the controller also knows a show is in
     * progress.
     */
    public final void markShowing() {
        status = VendorStatus.SHOWING;
        request.setControllerStatus(AdStatus.SHOWING);
    }

    /** Tells the show listener that this channel's ad starts showing. */
    public final void notifyShowing() {
        if (showListener != null) {
            showListener.onAdStart();
        }
    }

    public final void onRewardClose() {
        if (showListener != null) {
            showListener.onAdRewardClose();
        }
    }

    public final void onRewardPlayEnd() {
        if (showListener != null) {
            showListener.onAdComplete(channelName);
        }
        // Logged even without a listener, with the time elapsed since showStartTime.
        LogCollector.INS.logForRewardPlayEnd(adInfo, System.currentTimeMillis() - showStartTime);
    }

    public final void setCreativeType(CreativeType creativeType) {
        this.creativeType = creativeType;
    }

    /**
     * Status is updated even after the controller is canceled, but then neither the exposure info
     * nor the listener is touched.
     */
    public final void onLoadResult(String message, boolean success) {
        status = success ? VendorStatus.PREPARED : VendorStatus.ERROR;
        if (success) {
            LogHelper.log(new StringBuilder(), channelName, " load success");
        } else {
            KLog.e(channelName + " load fail,message: " + message);
        }
        if (!request.isCanceled()) {
            fillExposureInfo();
            if (loadListener != null) {
                if (success) {
                    loadListener.onLoadSuccess();
                } else {
                    loadListener.onLoadFail();
                }
            }
        }
    }

    public void onAdClick() {
        if (showListener != null) {
            showListener.onAdClick(channelName, -1, null, null, true);
        }
        // Elapsed time since the show started, stored as a string on the log record before it is
        // sent.
        adInfo.timeUsed = String.valueOf(System.currentTimeMillis() - showStartTime);
        LogCollector.INS.logForAdClick2(adInfo, adInfo.adId, adInfo.admt);
    }

    @Override
    public String getExtra() {
        return "";
    }

    /**
     * Because fillExposureInfo only resolves a plan while exposurePlan is null, a later call
     * changes planIndex but keeps the first resolved plan.
     */
    @Override
    public final void selectPlan(int index) {
        planIndex = index;
        selected = true;
        //重新填充一次 plan id
        fillExposureInfo();
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onPrepared() {

    }

    public final void postLoadResult(String message, boolean success) {
        // Off the main thread the result is posted to the main looper, so listeners always run on
        // the main thread; on the main thread it runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> onLoadResult(message, success));
        } else {
            onLoadResult(message, success);
        }
    }

    public final void onError(int type, int code, String message) {
        this.errorCode = code;
        if (showListener != null) {
            showListener.onAdShowError(type, channelName, message);
        }
        status = VendorStatus.ERROR;
        // In the base implementation cancel then moves status on to TERMINAL; isFinished is true
        // either way.
        cancel();
    }

    /**
     * Example: with three plans and planIndex 1, the second plan is picked; with planIndex -1 or
     * 3, exposurePlan stays null and planId is left unset.
     */
    public final void fillExposureInfo() {
        //因为有的调用在选择exposure plan之前，有可能获取不完整，所以每次都调用
        List<ExposurePlanSimple> exposureList = adInfo.exposureList;
        // The simplified list is built only once, the first time the controller has a non-empty
        // list; null plans are skipped.
        if (exposureList == null || exposureList.size() == 0) {
            List<ExposurePlan> list2 = request.getExposureList();
            if (list2 != null && list2.size() > 0) {
                List<ExposurePlanSimple> simpleList = new ArrayList<>();
                for (ExposurePlan plan : list2) {
                    if (plan != null) {
                        simpleList.add(new ExposurePlanSimple(plan.getPlanId(), plan.getChannelId()));
                    }
                }
                adInfo.exposureList = simpleList;
            }
        }
        if (exposurePlan == null) {
            List<ExposurePlan> list2 = request.getExposureList();
            int size2 = list2 == null ? 0 : list2.size();
            if (size2 > 0) {
                if (planIndex > -1 && planIndex < size2) {
                    exposurePlan = list2.get(planIndex);
                }
            }
        }
        if (exposurePlan != null) {
            // An empty plan id is logged as "1".
            adInfo.planId = TextUtils.isEmpty(exposurePlan.getPlanId()) ? "1" : exposurePlan.getPlanId();
        }
        // These controller-derived fields are overwritten on every call, so the log record
        // reflects the latest controller state.
        adInfo.rewardExt = request != null ? CommonUtils.mapToJson(request.getExtendsParameters()) : null;
        String position = request == null ? null : request.getBannerAdPosition();
        adInfo.position = position;
        adInfo.requestList = request.getThisRequestPriorityList();
        adInfo.appTimeout = String.valueOf(request.getFetchDelay());
        adInfo.flag = request.isTimeout();
        adInfo.isRecheck = request.isRecheckStep();
    }

    public static HashMap buildExtras(String channelName, String extra) {
        HashMap extras = new HashMap<>();
        extras.put("channelName", channelName);
        // The "extra" key is added only for a non-empty value; "channelName" is always present.
        if (!TextUtils.isEmpty(extra)) {
            extras.put("extra", extra);
        }
        return extras;
    }

    //获取广告id
    public final String getAdId2() {
        // A non-empty override wins; otherwise the subclass id is used.
        String adId = TextUtils.isEmpty(slotIdOverride) ? fetchAdId() : slotIdOverride;
        KLog.d(channelName + " a id " + adId);
        return adId;
    }

    public abstract String fetchAdId();

    public abstract String fetchSlotId();

    public final void reportResult(int code, boolean success) {
        // Timeout fields are refreshed first because they may have changed since the last
        // fillExposureInfo.
        if (request != null && adInfo != null) {
            adInfo.appTimeout = String.valueOf(request.getFetchDelay());
            adInfo.flag = request.isTimeout();
        }
        long delayTime = System.currentTimeMillis() - loadStartTime;
        if (success) {
            LogCollector.INS.logForNaverPresent(adInfo, delayTime);
        } else {
            LogCollector.INS.logForNaverNoPresent(adInfo, code, delayTime);
        }
    }
}
