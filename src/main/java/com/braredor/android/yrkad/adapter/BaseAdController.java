/*
 * Runs one ad request across several channel loaders. loadAd moves the status from PENDING to
 * LOADING, arms a main-thread timeout message (9099) and an early check (9088), then starts a
 * LoadAdTask on a worker thread. Exposure plans are walked in order through exposureIndex in
 * tryShowNextChannel. That method adopts loaders started early by preloadAheadChannels, which are
 * kept in channelLoaders by channel id, by moving them into exposureLoaders by plan index, or it
 * creates new loaders. Each loader reports back through one shared AdRequest2 callback, which
 * re-enters the walk. The walk ends in onNoAdResult, onAdErrorResult or onAdClosed, and
 * resetAdState then drops pending messages and the app-active listener.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.AdRuleBaseRequestParams;
import com.braredor.android.yrkad.model.LogInfo;
import com.braredor.android.yrkad.model.splash.ChannelRequestPriority;
import com.braredor.android.yrkad.model.splash.ExposureChannelStatus;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.model.splash.ExposurePlanSimple;
import com.braredor.android.yrkad.model.splash.ExposureRecord;
import com.braredor.android.yrkad.model.splash.PriorityRuleInfo;
import com.braredor.android.yrkad.model.splash.SplashPriorityResponse;
import com.braredor.android.yrkad.newui.banner.PopupPlace;
import com.braredor.android.yrkad.newui.banner.YrkBannerAd;
import com.braredor.android.yrkad.newui.banner.listener.BaseAdListener;
import com.braredor.android.yrkad.newui.channel.SplashChannels;
import com.braredor.android.yrkad.newui.listener.AppActiveListener;
import com.braredor.android.yrkad.re.YrkAdError;
import com.braredor.android.yrkad.re.YrkPopupAd;
import com.braredor.android.yrkad.re.base.ad.AdLoadState;
import com.braredor.android.yrkad.re.base.ad.AdStatus;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.NoAdType;
import com.braredor.android.yrkad.re.base.ad.listener.LoadListener;
import com.braredor.android.yrkad.re.base.ad.popup.PopupAd;
import com.braredor.android.yrkad.re.entity.RewardResult;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.JsonUtil;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.utils.TaskManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * description:广告基类控制器
 */
public abstract class BaseAdController implements WeakHandler.MessageCallback {
    //最小超时时间
    public static final long MIN_FETCH_DELAY = Environments.isDebugEnv() ? 200L : 1000L;
    /**
     * Bound to the main looper, so timeout and subclass messages run on the main thread whatever
     * thread posted them; 9099 is handled here, and every other id, including 9088, goes to
     * handleCustomMessage.
     */
    public final WeakHandler handler;
    /**
     * Receives onNoAd, onAdPresent and onAdError; once cancel() or releaseInner sets it to null,
     * outcomes still change state but reach no listener.
     */
    public LoadListener loadListener;

    /**
     * 请求广告的方案列表
     */
    public List<ChannelRequestPriority> requestPriorities;
    /**
     * 广告位列表
     */
    public List<ExposurePlan> exposurePlans;

    /**
     * Only read when logging, where it is copied into adInfo.isRecheck for both the presented and
     * the not-presented report.
     */
    public volatile boolean recheckStep;
    /**
     * 当方案的请求是串行时的索引标识
     */
    public int exposureIndex = 0;

    /**
     * 本次请求广告发起时间
     */
    public long adStartTime;
    //当前广告状态
    public AdStatus adStatus = AdStatus.PENDING;
    /**
     * Coarser state exposed through getAdLoadState: LOADING in loadAd, LOADFAILURE in
     * onNoAdResult, LOADCLOSE on close, and LOADSUCCESS only when setControllerStatus receives
     * SHOWING.
     */
    public AdLoadState adLoadState = AdLoadState.NOLOAD;

    /**
     * Always replaced by the constructor argument.
     */
    public AdType adType = AdType.UNKNOWN;

    /**
     * Timeout in milliseconds; setFetchDelayInternal raises it to at least MIN_FETCH_DELAY, so a
     * requested 500 becomes 1000 outside the debug environment and stays 500 inside it.
     */
    public long fetchDelay = 6000;

    //用于上报
    public final LogInfo.AdInfo adInfo;

    /**
     * Held weakly so the controller does not keep a finished Activity alive; once cleared,
     * loadChannel does nothing and isPageDestroyed reports true.
     */
    public WeakReference<Activity> ownerActivityRef;
    //广告容器
    public WeakReference<ViewGroup> adContainerRef;

    //渠道请求器
    public AdRequest2 channelCallback;
    /**
     * The strong reference that keeps the listener reachable, because the SDK is given only the
     * WeakReference below; resetAdState drops both.
     */
    public AppActiveCallback appActiveListener;
    /**
     * The same weak reference object is passed to addAppActiveListener and
     * removeAppActiveListener, so it must be kept until reset to unregister.
     */
    public WeakReference<AppActiveListener> appActiveListenerRef;

    //已创建的请求广告的map集合
    public final HashMap channelLoaders = new HashMap<String, ChannelLoader>(8);
    //已创建的展示广告的map集合，key为index
    public final HashMap exposureLoaders = new HashMap<Integer, ChannelLoader>(8);
    //提前预请求的队列
    public final TreeMap priorityQueue = new TreeMap<Integer, List<ChannelRequestPriority>>();

    /**
     * Start of the current timeout window; each call to setFetchDelayInternal restarts it, and
     * getRemainTime measures from here rather than from adStartTime.
     */
    public long fetchStartTime;

    /**
     * 是否允许并行加载渠道
     */
    public volatile boolean parallelLoadAllowed = true;
    /**
     * When false, scheduleAheadCheck never posts message 9088.
     */
    public boolean preloadEnabled = true;
    /**
     * Cleared by preloadAheadChannels once it starts a channel that isChannelAvailable rejects;
     * after that no later priority bucket is loaded early.
     */
    public boolean aheadLoadAllowed = true;
    //广告是否已经展示
    public boolean adPresented = false;
    /**
     * Shared guard between onNoAdResult and onChannelPresented, so at most one of the
     * not-presented and presented reports reaches LogCollector per request.
     */
    public boolean logReported = false;
    /**
     * 是否可以展示
     */
    public boolean canShow;
    /**
     * Key of the last priorityQueue bucket that started at least one early loader; -1 until that
     * happens, which skips the active-loader check in preloadAheadChannels.
     */
    public int aheadPriority = -1;

    /**
     * Must not return null.
     */
    @NonNull
    public abstract AdRuleBaseRequestParams createRequestParams();

    /**
     * The controller is built in the PENDING state and may be loaded only once, because loadAd
     * refuses any other status.
     */
    public BaseAdController(AdType adType) {
        this.adType = adType;
        // Creating the handler on the main looper lets the constructor itself run on any thread.
        handler = new WeakHandler(Looper.getMainLooper(), this);
        adInfo = new LogInfo.AdInfo();
        // getAdTypeForLog runs here, before subclass constructors and field initializers, so
        // overrides must not depend on subclass instance state.
        adInfo.adType = getAdTypeForLog();
    }

    public abstract String getAdTypeForLog();

    //抽象方法区
    public abstract AdBannerView createAdView(ViewGroup viewGroup);

    /**
     * Forwards the active flag only to unfinished loaders already bound to a plan index; loaders
     * still waiting in channelLoaders are not told.
     */
    public void onPageActive(boolean isActive) {
        if (exposureLoaders != null && exposureLoaders.size() > 0) {
            Iterator iterator = exposureLoaders.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (null != entry) {
                    ChannelLoader loader = (ChannelLoader) entry.getValue();
                    if (null != loader && !loader.isFinished()) {
                        loader.onActiveChange(isActive);
                    }
                }
            }
        }

    }

    public abstract void onDestroyAd();

    public abstract String getPlacementId();

    public abstract void onPageActiveChanged(boolean isActive);

    /**
     * Subclass hook; null by default.
     */
    public String getExtraAdInfo() {
        return null;
    }

    public String getBannerAdPosition() {
        return null;
    }

    public abstract List<ExposureRecord> getExposureRecords();

    /**
     * Null by default; loadAd passes the result to CommonUtils.mapToJson for adInfo.rewardExt.
     */
    public Map<String, Object> getExtendsParameters() {
        return null;
    }

    public abstract boolean isChannelReady(String channel);

    public abstract ArrayList getPriorityList();
    public abstract boolean isDelayLoadChannel(String channel);
    public abstract void updatePriorityRules(List<PriorityRuleInfo> priorityRuleInfos);

    /**
     * Hook that lets subclasses rewrite the priority response; the default passes it through
     * unchanged.
     */
    public SplashPriorityResponse processPriorityResponse(SplashPriorityResponse response) {
        return response;
    }

    public abstract boolean isChannelAvailable(String channel);
    public abstract PriorityRuleInfo getPriorityRule(String channel);

    public abstract ChannelLoader createChannelLoader(int priority, String channel);

    public abstract boolean canPresentAd();

    /**
     * Gate for the whole plan walk: true only after the request reaches FETCHED or PREPARED and
     * while the owner Activity is alive. Loader results that arrive earlier therefore do not
     * advance exposureIndex. canShow is only logged here and does not affect the result.
     */
    public boolean canShowVendor() {
        boolean showable = isFetchedOrPrepared();
        if (showable && isPageDestroyed()) {
            KLog.d(adType + " page is destroy,so do noting");
            showable = false;
        }
        if (Environments.logEnable()) {
            KLog.d(adType + " can show vendor ?" + showable + ",fetch status ?" + adStatus
                    + ",can show ?" + canShow);
        }
        return showable;
    }

    /**
     * Single exit for every no-ad outcome, whether plan exhaustion, timeout, cancel or failure.
     * The state is always updated and the listener is always notified, but only the first terminal
     * report is logged.
     */
    public void onNoAdResult(NoAdType noAdType, AdStatus adStatus) {
        KLog.d("on no ad,reason:" + noAdType);
        long timeCost = System.currentTimeMillis() - this.adStartTime;
        // 1:无方案/无广告 3:超时 4:取消 2:其它错误
        String errorCode = noAdType != NoAdType.NO_PLAN && noAdType != NoAdType.NET_ERROR
                && noAdType != NoAdType.RESPONSE_NOAD && noAdType != NoAdType.DATE_NOAD
                && noAdType != NoAdType.SERVER_NOAD
                ? noAdType == NoAdType.TIMEOUT ? "3" : noAdType == NoAdType.CANCEL ? "4" : "2" : "1";
        // Worked example of the errorCode mapping above: ALL_CHANNELS_ERROR is not in the "1"
        // group and is neither TIMEOUT nor CANCEL, so it reports "2"; NO_PLAN reports "1".
        String reason = noAdType.getReason();
        if (!this.logReported) {
            this.logReported = true;
            this.adInfo.errorCode = errorCode;
            this.adInfo.requestList = this.requestPriorities;
            this.adInfo.exposureList = this.buildExposurePlanList();
            this.adInfo.msg = reason;
            this.adInfo.flag = isCanShow();
            String statusJson = buildExposureStatusJson();
            // Falls back to the plain reason when buildExposureStatusJson returns null, which
            // happens when there are no exposure plans.
            this.adInfo.describe = TextUtils.isEmpty(statusJson) ? noAdType.getReason() : statusJson;
            this.adInfo.isRecheck = isRecheckStep();
            LogCollector.INS.logForAdNotPresent2(this.adInfo, timeCost);
        }
        // The status is set before resetAdState so isAlreadyDead is already true; resetAdState
        // then removes the pending 9099 timeout so it cannot fire a second no-ad result.
        this.adStatus = adStatus;
        this.adLoadState = AdLoadState.LOADFAILURE;
        this.resetAdState();
        if (null != this.loadListener) {
            // The listener is called last, after all state has been reset, so a listener that
            // reads the controller sees the final status.
            this.loadListener.onNoAd(noAdType);
        }
    }

    /**
     * Routes a loader by its state, testing in order: pending, prepared, finished, loading,
     * showing. The first matching state wins. Pending starts the load. Prepared tries to present.
     * Finished moves to the next plan. Loading moves on only in serial mode, and showing does
     * nothing.
     */
    public final void onChannelStatus(ChannelLoader channelLoader) {
        if (channelLoader.isPending()) {
            loadChannel(channelLoader);
            return;
        }
        if (channelLoader.isPrepared()) {
            onChannelPrepared(channelLoader.getPlanIndex(), channelLoader);
            return;
        }
        if (channelLoader.isFinished()) {
            KLog.d(channelLoader.getChannelName() + " is terminal,so go to next");
            tryShowNextChannel(true);
            return;
        }
        if (channelLoader.isLoading()) {
            KLog.d(channelLoader.getChannelName() + " vendor is loading,need waiting?" + parallelLoadAllowed);
            if (!parallelLoadAllowed) {
                tryShowNextChannel(true);
            }
        } else if (channelLoader.isShowing()) {
            KLog.d(channelLoader.getChannelName() + " vendor is showing,so do nothing");
        }
    }

    /**
     * Defaults to popup place 0; subclasses override it.
     */
    public PopupPlace getPlaceEnum() {
        return PopupPlace.getPopupPlace(0);
    }

    public abstract void handleCustomMessage(int msgType);

    // 公共方法区
    public void cancel() {
        // Cleared before cancelling so the CANCEL no-ad produced below is not delivered to the
        // caller that asked for release.
        this.loadListener = null;
        cancel("release");
    }

    /**
     * Returns false and does nothing when the SDK is not initialized or the request has already
     * ended. Otherwise it cancels every unfinished loader in both maps and reports CANCEL, which
     * makes isAlreadyDead true.
     */
    public boolean cancel(String reason) {
        if (!checkOperationValid("cancel")) return false;

        KLog.d("on cancel ad,reason:" + reason);

        if (channelLoaders != null && channelLoaders.size() > 0) {
            Iterator iterator = channelLoaders.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (null != entry) {
                    ChannelLoader loader = (ChannelLoader) entry.getValue();
                    if (null != loader && !loader.isFinished()) {
                        loader.cancel();
                    }
                }
            }
        }

        if (exposureLoaders != null && exposureLoaders.size() > 0) {
            Iterator iterator = exposureLoaders.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (null != entry) {
                    ChannelLoader loader = (ChannelLoader) entry.getValue();
                    if (null != loader && !loader.isFinished()) {
                        loader.cancel();
                    }
                }
            }
        }

        // Going through onNoAdResult also logs the cancel once, with errorCode "4", and clears
        // handler messages.
        onNoAdResult(NoAdType.CANCEL, AdStatus.CANCEL);
        return true;
    }

    public long getFetchDelay() {
        return fetchDelay;
    }

    /**
     * Public entry point, refused after the request ends; loadAd calls setFetchDelayInternal
     * directly, because validity was already checked there.
     */
    public void setFetchDelay(long delay) {
        if (!checkOperationValid("set fetch delay")) return;

        KLog.d(adType.getName() + " setFetchDelay:" + delay + ",ad status:" + adStatus);
        setFetchDelayInternal(delay);
    }

    /**
     * Restarts the timeout from now instead of from the load start. For example, with fetchDelay
     * 6000 set 2000 ms after loadAd, the timeout fires about 8000 ms after adStartTime.
     */
    public final void setFetchDelayInternal(long delay) {
        fetchDelay = Math.max(delay, MIN_FETCH_DELAY);

        if (Environments.logEnable()) {
            KLog.d(adType.getName() + " setFetchDelay:" + fetchDelay
                    + ",ad status:" + adStatus + ",adStartTime:" + adStartTime
                    + ",past:" + (System.currentTimeMillis() - adStartTime));
        }

        // A cancelled controller does not re-arm the timeout, though appTimeout and the early
        // check are still processed below.
        if (!isCanceled()) {
            fetchStartTime = System.currentTimeMillis();
            // Removing first keeps at most one timeout message pending, so each new delay replaces
            // the old deadline instead of adding a second one.
            if (handler.hasMessages(9099)) {
                handler.removeMessages(9099);
            }
            handler.sendEmptyMessageDelayed(9099, fetchDelay);
        }

        // Records the clamped value actually used, not the value requested.
        adInfo.appTimeout = String.valueOf(fetchDelay);

        // 每次设置fetch delay,则更新提前预请求检查时间
        scheduleAheadCheck();
    }

    /**
     * Time left in the current window, never zero or negative. For example, with fetchDelay 6000
     * and 5900 ms elapsed it returns 100; once the deadline has passed it returns the 300 ms
     * floor.
     */
    public long getRemainTime() {
        long currentTime = System.currentTimeMillis();
        long remainTime = fetchDelay - (currentTime - fetchStartTime);
        return remainTime > 0L ? remainTime : 300L;
    }

    /**
     * The same timestamp is written to adInfo.batchNo in loadAd, so logs and callers share one
     * batch id per request.
     */
    public long getBatchNo() {
        return adStartTime;
    }

    public List<ExposurePlan> getExposureList() {
        return exposurePlans;
    }

    public List<ChannelRequestPriority> getThisRequestPriorityList() {
        return requestPriorities;
    }

    /**
     * Every message is dropped once the request has ended, so a late timeout or custom message
     * cannot act on a finished controller.
     */
    @Override
    public void handleMsg(Message msg) {
        if (isAlreadyDead()) {
            KLog.d("handle msg,but ad already end,so do nothing");
            return;
        }
        switch (msg.what) {
            case 9099: {
                // A timeout after an ad was presented is ignored, so a shown ad is not torn down
                // by the request deadline.
                boolean presented = this.adPresented;
                KLog.d("ad timeout message come,is ad presented?" + presented);
                if (presented) return;

                onAdTimeout();
                break;
            }
            default:
                handleCustomMessage(msg.what);
                break;
        }
    }

    /**
     * Starts loaders early from the lowest-keyed bucket of priorityQueue. It runs only while the
     * status is exactly LOADING, not FETCHED, and is synchronized because it can be reached from
     * loader callbacks and handler messages. Started loaders wait in channelLoaders until a plan
     * adopts them.
     */
    public final synchronized void preloadAheadChannels() {
        if (priorityQueue.size() == 0) return;
        if (isCanceled() || !(AdStatus.LOADING == adStatus) || !this.aheadLoadAllowed) {
            return;
        }
        boolean isFirst = true;

        // Stops all early loading while a loader from the last early bucket, matched by comparing
        // getChannelId() with aheadPriority, is still loading, prepared or showing.
        if (!this.channelLoaders.isEmpty() && aheadPriority > -1) { // 已经有请求广告的渠道时
            Iterator it = this.channelLoaders.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (null == entry) continue;
                ChannelLoader loader = (ChannelLoader) entry.getValue();
                if (null != loader && loader.getChannelId() == aheadPriority &&
                        (loader.isLoading() || loader.isPrepared() || loader.isShowing())) {
                    KLog.d(adType + " has channel loading or prepared,not allowed ahead queue request anymore");
                    return;
                }
            }
        }

        // A TreeMap iterates keys in ascending order. Each visited bucket is removed even if it
        // starts nothing, and the loop stops after the first bucket that starts a loader. For
        // example, with {1:[A], 2:[B]} and A already created, bucket 1 is dropped, B starts, and
        // aheadPriority becomes 2.
        Iterator iterator = priorityQueue.entrySet().iterator();
        while (iterator.hasNext() && this.aheadLoadAllowed) {
            Map.Entry entry = (Map.Entry) iterator.next();
            List value;
            if ((value = (List) entry.getValue()) != null && value.size() > 0) {
                for (Object item : value) {
                    ChannelRequestPriority priority = (ChannelRequestPriority) item;
                    if (priority == null) {
                        continue;
                    }
                    String channel = priority.getChannelId();
                    // Skips empty ids, the BRAND channel and channels that already have a loader,
                    // so a channel is never loaded early twice.
                    if (TextUtils.isEmpty(channel) || SplashChannels.BRAND.matches(channel)
                            || this.channelLoaders.get(priority.getChannelId()) != null) {
                        continue;
                    }
                    String channelId = priority.getChannelId();
                    ChannelLoader loader = createChannelLoader(priority.getPriority(), channelId);
                    if (loader != null) {
                        // Kept by channel id so tryShowNextChannel can later adopt this loader for
                        // the plan that names the same channel.
                        this.channelLoaders.put(priority.getChannelId(), loader);
                        KLog.d(adType.getName() + " start ahead load " + priority.getChannelId());
                        loadChannel(loader);
                        // This stops only later buckets and later calls; the remaining entries of
                        // the current bucket are still started by this for loop.
                        if (!isChannelAvailable(priority.getChannelId())) {
                            this.aheadLoadAllowed = false;
                        }
                        isFirst = false;
                    }
                }
            }
            iterator.remove();
            if (!isFirst) {
                this.aheadPriority = (Integer) entry.getKey();
                break;
            }
        }
    }

    /**
     * Builds a per-plan status list for the not-presented log. The loader is looked up first by
     * plan index, then by channel id. A plan with a loader is skipped when the same channel and
     * plan pair is already listed. A plan with no loader is always added, with the fixed code
     * 4001. Returns null when no entry was added.
     */
    public final String buildExposureStatusJson() {
        ArrayList list = new ArrayList(8);
        if (null != this.exposurePlans && this.exposurePlans.size() > 0) {
            int size = this.exposurePlans.size();

            for (int i = 0; i < size; ++i) {
                ExposurePlan exposurePlan = this.exposurePlans.get(i);
                if (null != exposurePlan) {
                    ChannelLoader channelLoader = null;
                    if (null != this.exposureLoaders) {
                        channelLoader = (ChannelLoader) this.exposureLoaders.get(i);
                    }

                    if (null == channelLoader) {
                        String channelId = exposurePlan.getChannelId();
                        if (null != this.channelLoaders) {
                            channelLoader = (ChannelLoader) this.channelLoaders.get(channelId);
                        }
                    }

                    boolean shouldAdd = true;
                    if (null != channelLoader) {
                        String channelId = exposurePlan.getChannelId();
                        String planId = exposurePlan.getPlanId();
                        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(planId) && list.size() > 0) {
                            Iterator iterator = list.iterator();

                            while (iterator.hasNext()) {
                                ExposureChannelStatus status = (ExposureChannelStatus) iterator.next();
                                if (status != null && channelId.equals(status.channelId) && planId.equals(status.planId)) {
                                    shouldAdd = false;
                                    break;
                                }
                            }
                        }
                    }

                    if (shouldAdd) {
                        ExposureChannelStatus channelStatus = new ExposureChannelStatus();
                        channelStatus.planId = exposurePlan.getPlanId();
                        channelStatus.channelId = exposurePlan.getChannelId();
                        channelStatus.status = null != channelLoader ? channelLoader.getCode() : 4001;
                        list.add(channelStatus);
                    }
                }
            }
        }

        return list.size() > 0 ? JsonUtil.toJson(list) : null;
    }

    public final boolean isFetchedOrPrepared() {
        return AdStatus.FETCHED == this.adStatus || AdStatus.PREPARED == this.adStatus;
    }

    /**
     * 校验操作是否有效
     * @param operation 操作名
     */
    public final boolean checkOperationValid(String operation) {
        // SDK initialization is checked before the request state, so an uninitialized SDK is
        // reported first even for an ended request.
        if (!YrkAdSDK.get().isInitialized()) {
            KLog.d(adType + " is not init,invalid operation:" + operation);
            return false;
        } else if (isAlreadyDead()) {
            KLog.d(adType + " is already end,invalid operation:" + operation);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Walks the exposure plans from exposureIndex. isNext advances first; false re-evaluates the
     * current plan. Skipping a null, uncreatable or not-ready plan recurses, using one stack frame
     * per skipped plan.
     */
    public final void tryShowNextChannel(boolean isNext) {
        if (!canShowVendor()) return;

        if (isNext) {
            ++exposureIndex;
        }

        int index = exposureIndex;
        int planSize = this.exposurePlans != null ? this.exposurePlans.size() : 0;
        KLog.d(adType.getName() + " prepare show channel,exposure index:" + index + ",plan size:" + planSize);

        // An empty or null plan list ends the request at once as NO_PLAN.
        if (planSize <= 0) { // 方案为空
            onNoAdResult(NoAdType.NO_PLAN, AdStatus.NO_AD);
        } else if (index > -1 && index < planSize) {
            ExposurePlan exposurePlan = this.exposurePlans.get(index);
            if (null == exposurePlan) {
                KLog.d("plan is null !!! check next plan");
                tryShowNextChannel(true);
            } else {
                // A loader already bound to this index is routed again by its current state
                // instead of being recreated.
                ChannelLoader channelLoader = (ChannelLoader) this.exposureLoaders.get(index);
                ChannelLoader switchedLoader;
                if (channelLoader != null) {
                    onChannelStatus(channelLoader);
                } else if ((switchedLoader = (ChannelLoader) this.channelLoaders.get(exposurePlan.getChannelId())) != null && !switchedLoader.isSelected()) {
                    switchedLoader.selectPlan(index);
                    this.exposureLoaders.put(index, switchedLoader);
                    this.channelLoaders.remove(exposurePlan.getChannelId());
                    onChannelStatus(switchedLoader);
                } else {
                    // In parallel mode the loader is created, and the walk waits for its callback.
                    // In serial mode it is created only when isChannelReady, and the walk moves on
                    // at once. Otherwise the plan is skipped.
                    if (this.parallelLoadAllowed) {
                        createAndLoadChannel(index, exposurePlan, false);
                    } else if (isChannelReady(exposurePlan.getChannelId())) {
                        createAndLoadChannel(index, exposurePlan, true);
                    } else {
                        tryShowNextChannel(true);
                    }
                }

            }
        } else {
            // Past the last plan: if any bound loader is still unfinished, exposureIndex returns
            // to 0 and the next loader callback restarts the walk from the first plan. For
            // example, with 3 plans and plan 1 still loading, the index goes from 3 to 0. With
            // none left, the request ends as ALL_CHANNELS_ERROR.
            boolean hasLoadingChannels = false;
            for (Object entry1 : this.exposureLoaders.entrySet()) {
                Map.Entry entry = (Map.Entry) entry1;
                if (!((ChannelLoader) entry.getValue()).isFinished()) {
                    hasLoadingChannels = true;
                    break;
                }
            }

            if (hasLoadingChannels) {
                KLog.d(adType + " loop end,and has channel loading,need waiting");
                this.exposureIndex = 0;
            } else {
                onNoAdResult(NoAdType.ALL_CHANNELS_ERROR, AdStatus.ERROR);
            }

        }
    }

    /**
     * Loaders created for a plan always use priority 1, unlike early loaders, which keep their
     * queued priority.
     */
    public final void createAndLoadChannel(int exposureIndex, ExposurePlan exposurePlan, boolean isReady) {
        ChannelRequestPriority request = new ChannelRequestPriority();
        request.setChannelId(exposurePlan.getChannelId());
        request.setPriority(1);
        String channelName = request.getChannelId();
        int priority = request.getPriority();
        ChannelLoader loader = this.createChannelLoader(priority, channelName);
        if (loader != null) {
            KLog.d("created " + loader.getChannelName() + " and start load,need check next?" + isReady);
            // The loader is bound to its index and registered before load starts, so a re-entrant
            // tryShowNextChannel finds it under that index.
            loader.selectPlan(exposureIndex);
            this.exposureLoaders.put(exposureIndex, loader);
            this.loadChannel(loader);
            // isReady is true only in serial mode, where the walk continues to the next plan right
            // away instead of waiting for this loader's callback.
            if (isReady) {
                this.tryShowNextChannel(true);
            }
        } else {
            KLog.d("vendor " + exposurePlan.getChannelId() + " can not create,so go to next");
            // A channel the subclass cannot create is skipped like a failed one.
            this.tryShowNextChannel(true);
        }

    }

    /**
     * Does nothing when the owner Activity is gone. Delay-load channels are started only once the
     * status is FETCHED; earlier they are skipped, and the loader stays unloaded in its map. All
     * loaders share one lazily built callback, which resetAdState drops.
     */
    public final void loadChannel(final ChannelLoader channelLoader) {
        Activity ownerActivity = getOwnerActivity();
        if (null != ownerActivity) {
            if (isDelayLoadChannel(channelLoader.getChannelName())) {
                if (adStatus == AdStatus.FETCHED) {
                    if (channelCallback == null) {
                        channelCallback = buildRequestCallback();
                    }
                    channelLoader.load(ownerActivity, channelCallback);
                } else {
                    KLog.d("ad not fetched,so not load delay load vendor " + channelLoader.getChannelName());
                }
            } else {
                if (channelCallback == null) {
                    channelCallback = buildRequestCallback();
                }
                channelLoader.load(ownerActivity, channelCallback);
            }
        }
    }

    /**
     * A failure first tries the next early bucket, then re-checks the current index without
     * advancing. A success resets the index to 0, so the walk restarts from the first plan and an
     * earlier plan that is ready is handled before later ones.
     */
    public AdRequest2 buildRequestCallback() {
        return new AdRequest2() {

            @Override
            public final void onLoadFail() {
                if (BaseAdController.this.isAlreadyDead()) return;

                BaseAdController.this.preloadAheadChannels();
                BaseAdController.this.tryShowNextChannel(false);
            }

            @Override
            public final void onLoadSuccess() {
                if (BaseAdController.this.isAlreadyDead()) return;

                BaseAdController.this.exposureIndex = 0;
                BaseAdController.this.tryShowNextChannel(false);
            }
        };
    }

    /**
     * Posts message 9088 200 ms before the timeout; for example, fetchDelay 6000 gives 5800. With
     * the debug minimum of 200 the delay would be 0, so nothing is posted.
     */
    public void scheduleAheadCheck() {
        if (!preloadEnabled || isCanceled()) return;

        long nextCheckTime = fetchDelay - 200L;

        if (nextCheckTime > 0) {
            if (handler.hasMessages(9088)) {
                handler.removeMessages(9088);
            }
            handler.sendEmptyMessageDelayed(9088, nextCheckTime);
        }
    }

    /**
     * Tells every unfinished loader in both maps about the timeout before reporting TIMEOUT, which
     * logs errorCode "3".
     */
    public void onAdTimeout() {
        KLog.d("on ad timeout");
        if (channelLoaders != null && channelLoaders.size() > 0) {
            Iterator iterator = channelLoaders.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (null != entry) {
                    ChannelLoader loader = (ChannelLoader) entry.getValue();
                    if (null != loader && !loader.isFinished()) {
                        loader.onTimeout();
                    }
                }
            }
        }

        if (exposureLoaders != null && exposureLoaders.size() > 0) {
            Iterator iterator = exposureLoaders.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (null != entry) {
                    ChannelLoader loader = (ChannelLoader) entry.getValue();
                    if (null != loader && !loader.isFinished()) {
                        loader.onTimeout();
                    }
                }
            }
        }

        onNoAdResult(NoAdType.TIMEOUT, AdStatus.TIMEOUT);
    }

    /**
     * Returns null rather than an empty list when there are no plans; null plan entries are left
     * out.
     */
    public final List<ExposurePlanSimple> buildExposurePlanList() {
        List exposureSimples = null;
        if (null != this.exposurePlans && this.exposurePlans.size() > 0) {
            exposureSimples = new ArrayList();
            for (ExposurePlan exposurePlan : this.exposurePlans) {
                if (null != exposurePlan) {
                    ExposurePlanSimple s = new ExposurePlanSimple(exposurePlan.getPlanId(), exposurePlan.getChannelId());
                    exposureSimples.add(s);
                }

            }
        }
        return exposureSimples;
    }

    /**
     * Terminal statuses. checkOperationValid, handleMsg and the loader callbacks all refuse to act
     * once one of these is set.
     */
    public boolean isAlreadyDead() {
        return this.adStatus == AdStatus.NO_AD
                || this.adStatus == AdStatus.CLOSE
                || this.adStatus == AdStatus.CANCEL
                || this.adStatus == AdStatus.TIMEOUT
                || this.adStatus == AdStatus.ERROR;
    }

    /**
     * A cleared or never-set Activity counts as destroyed, so canShowVendor stays false without an
     * owner.
     */
    public boolean isPageDestroyed() {
        Activity host = getOwnerActivity();
        return null == host || host.isFinishing() || host.isDestroyed();
    }

    //状态方法区
    public boolean isCanceled() {
        return this.adStatus == AdStatus.CANCEL;
    }

    /**
     * FETCHED still counts as loading; only PREPARED is reported separately.
     */
    public boolean isLoading() {
        return this.adStatus == AdStatus.LOADING || this.adStatus == AdStatus.FETCHED;
    }

    public boolean isPrepared() {
        return this.adStatus == AdStatus.PREPARED;
    }

    public boolean isTimeout() {
        return this.adStatus == AdStatus.TIMEOUT;
    }

    public boolean isCanShow() {
        return this.canShow;
    }

    /**
     * Marks the request PREPARED even when it cannot present yet. Presentation happens only if
     * canPresentAd allows it and the Activity is alive; otherwise the status change alone is
     * recorded.
     */
    public void onChannelPrepared(int exposureIndex, ChannelLoader result) {
        KLog.d(result.getChannelName() + " is prepared");
        this.adStatus = AdStatus.PREPARED;
        Activity ownerActivity = getOwnerActivity();
        if (this.canPresentAd() && null != ownerActivity) {
            ExposureResource exposureRes = result.getExposureResource(ownerActivity);
            this.onChannelPresented(result, exposureRes);
        }
    }

    /**
     * Only the first presentation is reported or logged; later prepared loaders leave the listener
     * and adInfo untouched.
     */
    public final void onChannelPresented(ChannelLoader result, ExposureResource exposureResource) {
        if (!this.adPresented) {
            this.adPresented = true;
            if (null != this.loadListener) {
                String name = "";
                if (result instanceof SplashChannelAd) {
                    SplashChannelAd splashAd = (SplashChannelAd) result;
                    String subAdChannel = splashAd.adInfo != null ? splashAd.adInfo.subAdChannel : "";
                    // For example, channel A with sub-channel B is reported to the listener as
                    // "A__B"; an empty sub-channel gives just "A".
                    name = splashAd.channelName + (TextUtils.isEmpty(subAdChannel) ? name : "__" + subAdChannel);
                } else if (result instanceof PopupAd) {
                    PopupAd popupAd = (PopupAd) result;
                    String subAdChannel = popupAd.adInfo != null ? popupAd.adInfo.subAdChannel : "";
                    name = popupAd.channelName + (TextUtils.isEmpty(subAdChannel) ? name : "__" + subAdChannel);
                } else {
                    name = result.getChannelName();
                }

                this.loadListener.onAdPresent(name, result.getCreativeType(), exposureResource);
            }

            this.adInfo.adChannel = result.getChannelName();
            this.adInfo.admt = result.getCreativeType().getLogType();
            this.adInfo.adId = result.getAdId();
            this.adInfo.planId = result.getPlanId();
            this.adInfo.adPos = result.getSlotId();
            this.adInfo.isCache = result.isCache();
            // An empty extra leaves any earlier adInfo.subAdChannel in place rather than clearing
            // it.
            String subAdChannel = result.getExtra();
            if (!TextUtils.isEmpty(subAdChannel)) {
                this.adInfo.subAdChannel = subAdChannel;
            }
            long timeCost = System.currentTimeMillis() - this.adStartTime;
            if (!this.logReported) {
                this.logReported = true;
                this.adInfo.requestList = this.requestPriorities;
                this.adInfo.exposureList = this.buildExposurePlanList();
                this.adInfo.isRecheck = this.isRecheckStep();
                LogCollector.INS.logForAdPresent2(this.adInfo, timeCost);
            }
            // An upload is scheduled on every first presentation, even when logReported had
            // already been set by a no-ad report.
            LogCollector.INS.delayUpload(1000L);
        }
    }

    public boolean isRecheckStep() {
        return this.recheckStep;
    }

    /**
     * Only SHOWING changes adLoadState; every other status leaves it as it was.
     */
    public void setControllerStatus(AdStatus adStatus) {
        this.adStatus = adStatus;
        if (adStatus == AdStatus.SHOWING) {
            this.adLoadState = AdLoadState.LOADSUCCESS;
        }
    }

    public AdLoadState getAdLoadState() {
        return this.adLoadState;
    }

    public AdType getAdType() {
        return this.adType;
    }

    /**
     * 当广告关闭时回调
     * @param rewardResult 激励广告类型回调的数据对象
     */
    public void onAdClosed(String source, RewardResult rewardResult) {
        KLog.d("on ad close");
        // CLOSE is terminal, so later operations are refused; unlike onNoAdResult, nothing is
        // logged and the listener is not called.
        this.adStatus = AdStatus.CLOSE;
        this.adLoadState = AdLoadState.LOADCLOSE;
        this.resetAdState();
    }

    /**
     * Only detaches the listener; loaders, messages and status are untouched.
     */
    public void releaseInner() {
        this.loadListener = null;
    }

    /**
     * A listener that does not implement LoadListener is ignored and leaves the previous one in
     * place.
     */
    public <L extends BaseAdListener> void setAdListener(L listener) {
        if (listener instanceof LoadListener) {
            this.loadListener = (LoadListener) listener;
        }
    }

    /**
     * 重置广告数据
     */
    public void resetAdState() {
        // Called on every terminal path; canShow goes back to false here.
        KLog.d("reset ad status");
        this.canShow = false;
        YrkAdSDK.get().removeAppActiveListener(this.appActiveListenerRef);
        if (null != this.appActiveListenerRef) {
            this.appActiveListenerRef.clear();
            this.appActiveListenerRef = null;
        }

        this.channelCallback = null;
        this.appActiveListener = null;
        // A null token removes every pending message and callback, including the timeout, the
        // early check and any subclass messages.
        this.handler.removeCallbacksAndMessages(null);
        LogCollector.INS.delayUpload(2000L);
    }

    /**
     * Ends the request as ERROR without a not-presented log and without changing adLoadState;
     * callback false suppresses the listener call.
     */
    public final void onAdErrorResult(YrkAdError error, boolean callback) {
        KLog.d("on ad error,reason:" + error);
        this.adStatus = AdStatus.ERROR;
        this.resetAdState();
        if (callback && null != this.loadListener) {
            this.loadListener.onAdError(error);
        }
    }

    @Nullable
    public ViewGroup getAdContainer() {
        // Null when no container was set or it has been collected.
        return null != this.adContainerRef ? this.adContainerRef.get() : null;
    }

    /**
     * The old reference is cleared first; passing null leaves no container, so getAdContainer
     * returns null.
     */
    public final void setAdContainer(ViewGroup container) {
        if (null != this.adContainerRef) {
            this.adContainerRef.clear();
        }

        if (null == container) {
            this.adContainerRef = null;
        } else {
            this.adContainerRef = new WeakReference(container);
        }

    }

    @Nullable
    public Activity getOwnerActivity() {
        return this.ownerActivityRef != null ? this.ownerActivityRef.get() : null;
    }

    /**
     * Same pattern as setAdContainer; a null Activity makes isPageDestroyed true and stops
     * loadChannel.
     */
    public final void setOwnerActivity(Activity activity) {
        if (null != this.ownerActivityRef) {
            this.ownerActivityRef.clear();
        }

        if (null == activity) {
            this.ownerActivityRef = null;
        } else {
            this.ownerActivityRef = new WeakReference(activity);
        }

    }

    /**
     * 广告加载方法
     */
    public void loadAd(Activity currentAc, ViewGroup adContainer) {
        // Order matters here. Validate, require PENDING, store the references, switch to LOADING,
        // stamp the batch, create the view, register for app-active changes, arm the timeout, then
        // fetch on a worker thread. The timeout is armed before the fetch starts, so a slow fetch
        // still ends the request.
        if (!checkOperationValid("load ad")) return;

        if (this.adStatus != AdStatus.PENDING) {
            KLog.d(adType.getName() + " is " + adStatus + ",not allowed load again !");
            return;
        }
        this.setOwnerActivity(currentAc);
        this.setAdContainer(adContainer);
        this.adStatus = AdStatus.LOADING;
        this.adLoadState = AdLoadState.LOADING;
        this.adStartTime = System.currentTimeMillis();
        this.adInfo.rewardExt = CommonUtils.mapToJson(getExtendsParameters());
        this.adInfo.batchNo = String.valueOf(this.adStartTime);
        String bannerAdPosition = getBannerAdPosition();
        if (!(adInfo == null || TextUtils.isEmpty(bannerAdPosition))) {
            adInfo.position = bannerAdPosition;
        }
        // Receives whatever getAdContainer returns, which is null when a null container was
        // passed.
        this.createAdView(getAdContainer());
        YrkAdSDK sdk = YrkAdSDK.get();
        // Reuses an existing listener and reference if present, so repeated registration passes
        // the same weak reference.
        if (this.appActiveListenerRef == null) {
            if (this.appActiveListener == null) {
                this.appActiveListener = new AppActiveCallback(this);
            }
            this.appActiveListenerRef = new WeakReference(this.appActiveListener);
        }
        sdk.addAppActiveListener(this.appActiveListenerRef);
        // Uses the current fetchDelay, possibly set earlier by setFetchDelay, and restarts its
        // window from the load time; it also schedules the early check.
        this.setFetchDelayInternal(this.fetchDelay);
        // The actual fetch runs off the main thread; its results come back through the state used
        // by tryShowNextChannel.
        TaskManager.runOnThread(new LoadAdTask(this));
    }

    /**
     * Resets showing loaders only when this controller is a YrkPopupAd or YrkBannerAd, skipping
     * PERSISTENT and UNPAUSABLE channels. Returns true if at least one loader was reset.
     */
    public final boolean pauseShowingChannels() {
        boolean found = false;
        if (CommonUtils.isEmpty(exposureLoaders)) return false;

        Iterator iterator = exposureLoaders.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (null != entry) {
                ChannelLoader loader = (ChannelLoader) entry.getValue();
                if (null != loader && loader.isShowing() && (this instanceof YrkPopupAd || this instanceof YrkBannerAd)) {
                    String channelName = loader.getChannelName();
                    if (ChannelFilters.PERSISTENT.matches(channelName) || ChannelFilters.UNPAUSABLE.matches(channelName)) {
                        continue;
                    }
                    loader.onReset();
                    found = true;
                }
            }
        }
        return found;
    }
}
