/*
 * Drives one splash-ad session. loadAndShow resets the per-session state and picks a request
 * priority list, either from a local rule or from the enabled entries of a default list. It then
 * starts loading channels one priority level at a time through loadNextPriorityChannel, keeping
 * them in loadingChannels by channel id. loopShowAd walks exposurePlans in order, binds each
 * plan's channel into exposureChannels under the plan index as a string, shows the first loaded
 * channel and recurses past failed ones. A WeakHandler delivers a delayed final check, which stops
 * waiting for loads, and a timeout, which ends the session; ending paths all reach cancelSplash,
 * which clears state and schedules log uploads.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.base.DeviceInfoCache;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.LogInfo;
import com.braredor.android.yrkad.model.splash.ChannelRequestPriority;
import com.braredor.android.yrkad.model.splash.ExposureChannelStatus;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.model.splash.ExposurePlanSimple;
import com.braredor.android.yrkad.model.splash.LocationInfo;
import com.braredor.android.yrkad.model.splash.PriorityRuleInfo;
import com.braredor.android.yrkad.model.splash.SplashPriorityResponse;
import com.braredor.android.yrkad.newui.listener.AppActiveListener;
import com.braredor.android.yrkad.newui.listener.YrkAdListener;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.JsonUtil;
import com.braredor.android.yrkad.utils.KLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply the priority rule, plans, channel creation and layout removal. This class
 * keeps the session state and handles the final-check (9088) and timeout (9099) messages sent
 * through its handler.
 */
public abstract class BaseSplashAd<ChannelAD extends ISplashAd> implements WeakHandler.MessageCallback {
    public static final int SPLASH_POSITION_NORMAL = 80;
    /**
     * Lower bound that applyFetchDelay applies to every requested fetch delay: 200 ms in debug
     * environments, 1000 ms otherwise.
     */
    public static final long MIN_FETCH_DELAY = Environments.isDebugEnv() ? 200 : 1000;
    /**
     * 应用开屏最大容忍时间
     */
    public long fetchDelay = 6000L;
    /**
     * Receives onNoAd when a session ends without an ad, and onADDismissed once per session from
     * dismissAd. forceCancel clears it, so the cancel it triggers reports nothing.
     */
    public YrkAdListener listener;
    /**
     * 是否允许开始播放开屏内容
     */
    public boolean showEnabled;
    /**
     * 是否已取消开屏广告
     */
    public boolean canceled;
    /**
     * 开屏广告是否已经展示
     */
    public boolean showing;
    /**
     * 允许展示的起始时间
     */
    public long allowShowTime;
    /**
     * 本次开屏启动时间
     */
    public long startTime;

    public Activity activity;
    /**
     * Request priority list for the current session, taken from the local rule or the default
     * list. It is attached to every log record built here.
     */
    public List<ChannelRequestPriority> requestPriorityList = null;
    /**
     * Channels started by loadNextPriorityChannel, keyed by channel id. A channel id already
     * present here is never batched again in the same session.
     */
    public final HashMap loadingChannels = new HashMap(8);
    /**
     * Channels bound to exposure plans, keyed by String.valueOf of the plan's index in
     * exposurePlans, for example "0" for the first plan. The same channel object may also be in
     * loadingChannels.
     */
    public final HashMap exposureChannels = new HashMap(8);
    /**
     * Weak wrapper around activeListener that is registered with YrkAdSDK. It is created once and
     * reused until cancelSplash drops it.
     */
    public WeakReference<AppActiveListener> activeListenerRef;
    // 曝光状态
    public int fetchStatus = 0;
    // 展示时长，默认6秒
    public int showDuring = 6;
    public int logoResId;
    public int splashPosition;
    /**
     * 当前正在展示的广告
     */
    public int currentExposureIndex = 0;
    /**
     * Ordered plans that loopShowAd walks. loadAndShow resets this to null, and display and
     * logging treat a null list as zero plans.
     */
    public List<ExposurePlan> exposurePlans;
    /**
     * Stays -1 until set; every log record converts it through LogCollector.getAdTypeString.
     */
    public int adType = -1;
    /**
     * 是否已触发日志上传
     */
    public boolean logUploading;
    /**
     * Set by the first logNoPresent call, so each session records at most one not-present entry.
     * loadAndShow resets it.
     */
    public boolean hasLoggedNoPresent;
    /**
     * 收集到的渠道优先级列表
     */
    public Integer[] priorityLevels;
    /**
     * 是否已进入最终检查阶段
     */
    public volatile boolean recheckStep;
    /**
     * 是否仍需等待渠道加载，最终检查时置为false
     */
    public volatile boolean needWaitLoad;
    /**
     * Carries the delayed final-check and timeout messages. cancelSplash and applyFetchDelay drop
     * all pending messages through it.
     */
    public final WeakHandler handler = new WeakHandler(this);
    /**
     * Load callback shared by every channel load in a session. It is created lazily and dropped by
     * cancelSplash.
     */
    public ShowState loadListener;
    /**
     * Show callback passed to startShow. showChannel creates it lazily and cancelSplash drops it.
     */
    public FetchConfig showListener;
    /**
     * If this is still false when the session is cancelled or the app goes to the background, the
     * session is logged as not present with code 4.
     */
    public boolean adAppearing;
    /**
     * Guards dismissAd so that the listener and the onDismissed hook fire only once per session.
     */
    public boolean adDismissed;
    /**
     * Index into priorityLevels of the level loaded last. It is -1 before the first load, so the
     * first increment selects level 0.
     */
    public int currentPriorityIndex = -1;
    /**
     * Cleared when a batched channel blocksNextPriority. After that, loadNextPriorityChannel
     * starts no further levels in this session.
     */
    public boolean canLoadNextPriority = true;
    /**
     * 本次开始至今已失败的渠道数量
     */
    public int failedCount = 0;
    /**
     * Both flags are true for loadAndShow and both false after load(). In the false mode no
     * timeout is armed, and a loaded channel only sets isReady instead of being shown.
     */
    public boolean splashLoadMode = true;
    public boolean splashShowMode = true;

    /**
     * Set by showChannel in load-only mode once a plan's channel has finished loading. Cleared by
     * cancelSplash and by going to the background.
     */
    public boolean isReady = false;
    /**
     * Receiver handed to fetchPriority. It is created lazily per session and dropped by
     * cancelSplash.
     */
    public SplashPriorityHandler priorityHandler;

    /**
     * Returning null makes loadAndShow fall back to getDefaultPriorityList.
     */
    public abstract PriorityRuleInfo getLocalPriorityRuleInfo();

    public abstract void loadExposurePlans(List<ExposurePlan> exposurePlans);

    /**
     * Called once per loadAndShow. It receives the session start time, the clamped fetch delay,
     * the city code (empty when unknown) and the location timestamp as requestFinishTime.
     */
    public abstract void fetchPriority(SplashPriorityHandler handler, PriorityRuleInfo priorityRuleInfo, long startTime, long maxCostTime, String cityCode, long requestFinishTime);

    public abstract SplashPriorityResponse handlePriorityResponse(SplashPriorityResponse priorityResponse);

    /**
     * Filters requestPriorityList entries in loadNextPriorityChannel before they are batched.
     */
    public abstract boolean isChannelLoadable(String adName);

    public abstract boolean isChannelAvailable(String adName);

    /**
     * Returning true for a batched channel stops loading of every later priority level.
     */
    public abstract boolean blocksNextPriority(String adName);

    /**
     * 按请求优先级创建渠道
     */
    public abstract ChannelSplashAd createChannel(ChannelRequestPriority requestPriority);

    public abstract void removeAdLayout();

    public boolean needIntercept() {
        return false;
    }

    /**
     * Returning true makes loopShowAd stop at the current plan without showing, skipping or
     * loading anything. The walk resumes only when loopShowAd is called again.
     */
    public boolean shouldSkipPlan(ExposurePlan exposurePlan) {
        return false;
    }

    /**
     * Hook run in showChannel just before startShow; the base version only reads the channel's
     * plan.
     */
    public void prepareChannel(ISplashAd splashAd) {
        splashAd.getExposurePlan();
    }

    /**
     * 广告渠道消失回调
     */
    public void onDismissed(String thirdAdId) {

    }

    public void onShowReady() {

    }

    /**
     * 本地默认的渠道优先级列表
     */
    public abstract ArrayList getDefaultPriorityList();

    /**
     * Registered through activeListenerRef for the session. It forwards foreground changes and
     * tears the session down when the hosting activity is destroyed.
     */
    public AppActiveListener activeListener = new AppActiveListener() {
        @Override
        public void onActiveChange(boolean isActive) {
            BaseSplashAd.this.onAppActiveChange(isActive);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Compares by identity, so only the activity passed to loadAndShow ends the session;
            // the destruction of any other activity is ignored.
            boolean isAttachedActivity = BaseSplashAd.this.activity != null && BaseSplashAd.this.activity == activity;
            KLog.d("onActivityDestroyed,isAttachActivity:" + isAttachedActivity);
            if (isAttachedActivity) {
                if (BaseSplashAd.this.exposureChannels != null && BaseSplashAd.this.exposureChannels.size() > 0) {
                    Iterator iterator = BaseSplashAd.this.exposureChannels.entrySet().iterator();

                    // An exception from one channel stops notification of the remaining channels,
                    // but it is caught so that cancelSplash below still runs.
                    try {
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            if (entry != null) {
                                ISplashAd splashAd = (ISplashAd) entry.getValue();
                                if (splashAd != null) {
                                    splashAd.onPageDestroyed();
                                }
                            }
                        }
                    } catch (Exception e) {
                        KLog.printStackTrace(e);
                    }
                }

                BaseSplashAd.this.cancelSplash("page destroy");
            }

        }
    };

    /**
     * Used by the final check. It restarts the plan walk from index 0, so plans passed over while
     * loads were pending are examined again now that needWaitLoad is false.
     */
    public final void checkAvailableChannel() {
        boolean canReCheck = !showing && !canceled;
        KLog.d("check available channel,before exposure index:" + currentExposureIndex + ",can loop show?" + canReCheck);
        if (canReCheck) {
            currentExposureIndex = 0;
            loopShowAd(false);
        }
    }


    /**
     * While an ad is showing, returns false and only writes a log entry. Otherwise it cancels the
     * current plan's channel and every loading channel that has not failed, logs, removes the
     * layout and ends the session; onNoAd and the code 4 log go out only if the session was still
     * live and no ad had appeared.
     */
    public boolean cancel(String msg) {
        if (this.showing) {
            KLog.d("ad is showing,can not cancel!!!");
            LogCollector.INS.logForCancel2(buildAdInfo(false, msg));
            return false;
        } else {
            if (this.loadingChannels != null && this.loadingChannels.size() > 0) {
                Iterator iterator = this.loadingChannels.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ISplashAd splashAd = (ISplashAd) entry.getValue();
                    // Channels whose load has already failed are skipped.
                    if (splashAd != null && !splashAd.isLoadFailed()) {
                        splashAd.cancelByUser();
                    }
                }
            }
            // The current exposure entry is looked up by the string form of a non-negative index.
            if (currentExposureIndex > -1) {
                String key = String.valueOf(currentExposureIndex);
                ISplashAd curSplashAd = (ISplashAd) exposureChannels.get(key);
                if (curSplashAd != null && !curSplashAd.isLoadFailed()) {
                    curSplashAd.cancelByUser();
                }
            }

            LogCollector.INS.logForCancel2(buildAdInfo(true, msg));
            this.removeAdLayout();
            // A second cancel after the session has already ended only logs, so onNoAd is not
            // repeated.
            if (!canceled) {
                if (!adAppearing) {
                    if (listener != null) {
                        listener.onNoAd();
                    }
                    logNoPresent(4, buildExposureStatus());
                }
                cancelSplash("onNoAdLoad cancel by user");
            } else {
                KLog.d("onNoAdLoad cancel by user");
            }
            return true;
        }
    }

    /**
     * 汇总各曝光计划的渠道状态，转为json
     */
    public final String buildExposureStatus() {
        // Collects one status per plan. It first takes channels bound in exposureChannels, then
        // adds plans 0 to currentExposureIndex that those do not cover. Example: plans A, B, C
        // with currentExposureIndex 1 and only "0"->A bound give A's channel status, then B with
        // its loading channel's status or the default 4001, and nothing for C.
        List<ExposureChannelStatus> exposureChannelStatuses = new ArrayList<>(8);
        if (exposureChannels != null && exposureChannels.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) exposureChannels.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    ISplashAd curSplashAd = (ISplashAd) entry.getValue();
                    ExposurePlan plan = curSplashAd.getExposurePlan();
                    if (plan != null) {
                        ExposureChannelStatus channelStatus = new ExposureChannelStatus();
                        channelStatus.planId = plan.getPlanId();
                        channelStatus.channelId = plan.getChannelId();
                        channelStatus.status = curSplashAd.getStatus();
                        exposureChannelStatuses.add(channelStatus);
                    }
                }
            }
        }

        if (exposurePlans != null && exposurePlans.size() > 0) {
            KLog.e("===currentExposureIndex:" + currentExposureIndex + ",todayExposurePlan size:" + exposurePlans.size());
            // The bound is inclusive, so the current plan is reported too; indexes beyond the plan
            // list are skipped by the size check.
            for (int i = 0; i <= currentExposureIndex; i++) {
                if (i < exposurePlans.size()) {
                    ExposurePlan plan = exposurePlans.get(i);
                    if (plan != null) {
                        boolean add = true;
                        // A plan matches only on both channel id and plan id, so the same channel
                        // under another plan is still added.
                        if (exposureChannelStatuses.size() > 0) {
                            for (ExposureChannelStatus status : exposureChannelStatuses) {
                                if (status != null
                                        && TextUtils.equals(status.channelId, plan.getChannelId())
                                        && TextUtils.equals(status.planId, plan.getPlanId())
                                ) {
                                    add = false;
                                    KLog.d("exposurePlan channel:" + plan.getChannelId() + ",planId:" + plan.getPlanId() + " has add to not present");
                                    break;
                                }
                            }
                        }
                        if (add) {
                            ExposureChannelStatus status = new ExposureChannelStatus();
                            status.planId = plan.getPlanId();
                            status.channelId = plan.getChannelId();

                            // Default status for a plan that has no bound channel and no loading
                            // channel with its id.
                            int channelStatus = 4001;

                            String channelId = plan.getChannelId();
                            // Falls back to the loading channel with the same channel id, which
                            // may not have been bound to this plan yet.
                            if (!TextUtils.isEmpty(channelId) && loadingChannels.size() > 0) {
                                ISplashAd splashAd = (ISplashAd) loadingChannels.get(channelId);
                                if (splashAd != null) {
                                    channelStatus = splashAd.getStatus();
                                }
                            }

                            status.status = channelStatus;
                            exposureChannelStatuses.add(status);
                            KLog.e("exposurePlan channel:" + plan.getChannelId() + ",planId:" + plan.getPlanId() + " load fail,so add to not present");
                        }
                    }
                }
            }
        }

        return JsonUtil.toJson(exposureChannelStatuses);
    }

    /**
     * 广告渠道的广告无法展示
     */
    public final void onNoAdLoad(String from) {
        // Every call notifies the listener, removes the layout and logs code 2, although
        // logNoPresent records only the first entry of a session. cancelSplash runs only if the
        // session is still live.
        if (listener != null) {
            listener.onNoAd();
        }
        removeAdLayout();
        logNoPresent(2, buildExposureStatus());
        if (!canceled) {
            cancelSplash("onNoAdLoad " + from);
        } else {
            ErrorLogString.log("onNoAdLoad ", from);
        }
    }

    /**
     * Teardown reached from cancel, onNoAdLoad, dismissAd, the timeout and activity destruction.
     * It may be called repeatedly; each call resets the flags, clears both channel maps and
     * pending messages, and drops the callbacks.
     */
    public void cancelSplash(String from) {
        KLog.e(from + ",cancel splash show!logUploading?" + logUploading);
        KLog.d("reset splash ad status");
        canceled = true;
        showEnabled = false;
        showing = false;
        isReady = false;
        // Restores the show mode to the load mode chosen by the last loadAndShow or load.
        splashShowMode = splashLoadMode;
        handler.removeCallbacksAndMessages(null);
        loadingChannels.clear();
        exposureChannels.clear();

        loadListener = null;
        showListener = null;
        priorityHandler = null;

        // Unregisters the activity listener before dropping the reference, so a later loadAndShow
        // creates and registers a new wrapper.
        YrkAdSDK.INS.removeAppActiveListener(activeListenerRef);
        activeListenerRef = null;
        fetchStatus = 0;

        // logUploading limits the argument-less delayUpload to the first teardown of a session.
        // The 6000 and 12000 ms uploads are requested on every call.
        if (!logUploading) {
            logUploading = true;
            LogCollector.INS.delayUpload();
        }
        LogCollector.INS.delayUpload(6000);
        LogCollector.INS.delayUpload(12000);
    }

    /**
     * Dismisses rather than cancels: it reports onADDismissed with an empty name, at most once per
     * session, and then tears down.
     */
    public void cancel() {
        dismissAd("", "");
    }

    /**
     * Forwards the foreground state to every exposure channel; returning to the foreground does
     * nothing more. Going to the background marks the session canceled and clears pending
     * messages. It then logs a plain cancel entry, unless fetchStatus is 2 or 3, in which case it
     * logs a code 4 not-present entry plus the cancel only when no ad has appeared; dismissAd
     * finishes the teardown.
     */
    public void onAppActiveChange(boolean shownInAndroid) {
        AdLog.log(new StringBuilder().append("====onAppActiveChange,isActive:").append(shownInAndroid).append(",adAppearing:"), this.adAppearing);
        if (this.exposureChannels != null && this.exposureChannels.size() > 0) {
            Iterator iterator = this.exposureChannels.entrySet().iterator();

            try {
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (entry != null) {
                        ISplashAd splashAd = (ISplashAd) entry.getValue();
                        if (splashAd != null) {
                            splashAd.onActiveChange(shownInAndroid);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!shownInAndroid) {
            KLog.d("reset splash ad status");
            this.canceled = true;
            this.showEnabled = false;
            this.showing = false;
            this.isReady = false;
            splashShowMode = splashLoadMode;
            this.handler.removeCallbacksAndMessages(null);
            int status = this.fetchStatus;
            if (3 != status && 2 != status) {
                LogCollector.INS.logForCancel2(this.buildAdInfo(true, "BG_SDKCANCEL"));
            } else if (!this.adAppearing) {
                logNoPresent(4, buildExposureStatus());
                LogCollector.INS.logForCancel2(this.buildAdInfo(true, "BG_SDKCANCEL"));
            }
        }

        // This second logNoPresent is recorded only if the branch above did not already set
        // hasLoggedNoPresent.
        if (!shownInAndroid) {
            if (!this.adAppearing) {
                logNoPresent(4, buildExposureStatus());
            }
            dismissAd("app into background", "");
        }

    }

    /**
     * showEnabled and showing are only logged here. The result requires no timeout, a live
     * session, fetchStatus 2, and an attached activity that is not destroyed.
     */
    public final boolean canContinueShow() {
        boolean isTimeOut = this.timeout();
        boolean activityAttached = this.activity != null && !this.activity.isDestroyed();
        if (Environments.logEnable()) {
            AdLog.log(new StringBuilder().append("judge status,canShow:").append(this.showEnabled).append(" , canceled:").append(this.canceled).append(" , fetchExposureOk:").append(2 == this.fetchStatus).append(" , showing:").append(this.showing).append(" , timeout:").append(isTimeOut).append(" , activityExist:"), activityAttached);
        }

        return !isTimeOut && !this.canceled && 2 == this.fetchStatus && activityAttached;
    }

    /**
     * Clamps the delay (500 becomes 1000 outside debug) and drops every pending message, including
     * an earlier final check. If the session is live, it restarts the show window at the current
     * time and arms the timeout message for fetchDelay ms later.
     */
    public final void applyFetchDelay(long fetchDelay) {
        this.fetchDelay = Math.max(fetchDelay, MIN_FETCH_DELAY);
        if (Environments.logEnable()) {
            KLog.d("====setFetchDelay:" + this.fetchDelay + ",canceled:" + this.canceled + ",splashStartTime:" + this.startTime + ",past:" + (System.currentTimeMillis() - this.startTime));
        }

        // 把上次可能没做完的工作取消
        this.handler.removeCallbacksAndMessages(null);
        if (!this.canceled) {
            // 到达最大应用开屏展示时间时触发超时
            this.allowShowTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(9099, this.fetchDelay);
        }
    }

    /**
     * 开始展示广告
     */
    public final synchronized void loopShowAd(boolean increaseIndex) {
        // A showing ad ends the walk at once, before canContinueShow gets a chance to tear the
        // session down.
        if (showing) {
            KLog.d("splash is showing,so not next loopShowAd");
            return;
        }
        // The recursive calls below, with increaseIndex true, re-enter this synchronized method on
        // the same thread. Each step therefore re-evaluates canContinueShow and may end the
        // session partway through the walk.
        boolean canContinue = canContinueShow();
        if (Environments.logEnable()) {
            KLog.d("prepare to show ad,is showing:" + showing + ",needWaitLoad:" + needWaitLoad + ",currentExposureIndex:" + currentExposureIndex + "，canContinue：" + canContinue);
        }
        int planSize = (exposurePlans == null) ? 0 : exposurePlans.size();
        if (!canContinue) {
            int errorCode = 2;
            // Code 3 is used only for a timeout with at least one plan after the current one;
            // every other refusal logs code 2. Example: with 3 plans and a timeout, index 1 gives
            // 3 and index 2 gives 2.
            if (timeout()) {
                // 超过最大展示时间
                if (currentExposureIndex < planSize - 1) {
                    errorCode = 3;
                }
            }
            logNoPresent(errorCode, buildExposureStatus());
            onNoAdLoad("not allowed continue");
            return;
        }

        if (increaseIndex) {
            currentExposureIndex++;
        }

        // failedCount resets only for a walk starting at plan 0 once needWaitLoad is false, as
        // after the final check. During the first walk, failures accumulate.
        if (currentExposureIndex == 0) {
            if (!needWaitLoad) {
                failedCount = 0;
            }
        }
        // Out-of-range indexes, including running past the last plan, go to the end-of-plans
        // branch.
        if (planSize > 0 && currentExposureIndex > -1 && currentExposureIndex < planSize) {
            ExposurePlan exposurePlan = this.exposurePlans.get(currentExposureIndex);
            if (exposurePlan != null) {
                String curExposureIndex = String.valueOf(currentExposureIndex);
                ISplashAd curSplashAd = (ISplashAd) exposureChannels.get(curExposureIndex);

                if (Environments.logEnable()) {
                    AdLog.log(new StringBuilder().append(exposurePlan.getChannelId()).append(" prepare to show exposure plan,currentExposureIndex:").append(currentExposureIndex).append(",key:").append(curExposureIndex).append(",currentSplashAd is null?"), curSplashAd == null);
                }

                // 看看当前计划是否需要等到渠道贴图以后再做下一步动作
                if (shouldSkipPlan(exposurePlan)) {
                    KLog.d("need handle start with sticker");
                    return;
                }

                // A bound channel's state decides the step. Loaded shows it; failed counts a
                // failure and moves on; not started loads it only while waiting; loading or
                // showing waits, unless the channel is not showing and waiting has ended.
                if (curSplashAd != null) {
                    int index = currentExposureIndex;
                    String adName = curSplashAd.getAdName();
                    boolean finished = curSplashAd.isLoaded();
                    if (finished) { // 本渠道可以展示
                        KLog.d(adName + " is load ok ,so start show");
                        showChannel(index, curSplashAd);
                    } else if (curSplashAd.isLoadFailed()) { // 本渠道不可以展示
                        KLog.d(adName + " is load fail ,go next");
                        failedCount++;
                        loopShowAd(true);
                    } else if (curSplashAd.isNotStarted()) { // 本渠道没开始加载
                        KLog.d(adName + " not load,need start load?" + needWaitLoad + ",Theoretically impossible!!!");
                        if (needWaitLoad) {
                            curSplashAd.setExposurePlans(index, exposurePlans);
                            if (loadListener == null) {
                                loadListener = new ShowState(this);
                            }
                            curSplashAd.startLoad(true, activity, loadListener);
                        } else {
                            failedCount++;
                            loopShowAd(true);
                        }
                    } else { // 本渠道已经在加载/展示了
                        boolean curChannelShowing = curSplashAd.isShowing();
                        // After the final check, a channel that is still loading is passed over;
                        // before it, the walk stops at this plan.
                        boolean checkNext = !curChannelShowing && !needWaitLoad;
                        KLog.d(adName + " channel is loading or showing,is showing:" + curChannelShowing + ",need wait?" + checkNext);
                        if (checkNext) {
                            loopShowAd(true);
                        }
                    }
                    // Every bound-channel case returns here, so the loading-map lookup below runs
                    // only for plans that have no channel bound yet.
                    return;
                }

                // 曝光表里没有，去加载中的渠道里找
                ISplashAd lastSplashAd = (ISplashAd) loadingChannels.get(exposurePlan.getChannelId());
                // A cancelled channel in loadingChannels is treated like a channel that was never
                // preloaded.
                if (lastSplashAd != null && !lastSplashAd.isCancelled()) {
                    int index = currentExposureIndex;
                    String adName = lastSplashAd.getAdName();
                    String curExposureIDstr = String.valueOf(index);
                    boolean finished = lastSplashAd.isLoaded();
                    if (finished) {
                        KLog.d(adName + " find from loading map, can show,so start show");
                        this.showChannel(index, lastSplashAd);
                    } else {
                        boolean isLoading = lastSplashAd.isLoading();
                        if (isLoading) {
                            AdLog.log(new StringBuilder().append(adName).append(" find from loading map,is loading,need wait?"), needWaitLoad);
                            // Binding the loading channel to this plan lets a later pass find it
                            // in exposureChannels instead of the loading map.
                            exposureChannels.put(curExposureIDstr, lastSplashAd);
                            lastSplashAd.setExposurePlans(index, exposurePlans);
                            if (!needWaitLoad) {
                                loopShowAd(true);
                            }
                        } else {
                            // A channel that is neither loaded, loading nor showing counts as
                            // failed.
                            boolean isChannelShowing = lastSplashAd.isShowing();
                            if (isChannelShowing) {
                                KLog.d("channel " + adName + " in loading map,and it is showing,,Theoretically impossible!!!");
                                exposureChannels.put(curExposureIDstr, lastSplashAd);
                                lastSplashAd.setExposurePlans(index, exposurePlans);
                            } else {
                                KLog.d(adName + " find from loading map,is load fail,so go to next");
                                failedCount++;
                                loopShowAd(true);
                            }
                        }
                    }
                } else {
                    // 不在预加载列表里：需要等待加载时创建渠道并加载，否则记录失败，进入下一个
                    if (needWaitLoad) {
                        // For a plan whose channel was never preloaded, creates a channel on
                        // demand with priority 1 and binds it to the plan index. It starts the
                        // load with true as the first argument, whereas loadNextPriorityChannel
                        // passes false.
                        int index = currentExposureIndex;
                        String adName = exposurePlan.getChannelId();
                        KLog.d(adName + " channel not preload ,so create,need wait?" + needWaitLoad);

                        ChannelRequestPriority requestPriority = new ChannelRequestPriority();
                        requestPriority.setChannelId(adName);
                        requestPriority.setPriority(1);
                        ChannelSplashAd channel = this.createChannel(requestPriority);
                        if (null != channel) {
                            KLog.d(adName + " create channel ok,go load");
                            exposureChannels.put(String.valueOf(index), channel);
                            channel.setExposurePlans(index, exposurePlans);
                            if (loadListener == null) {
                                loadListener = new ShowState(this);
                            }
                            channel.startLoad(true, activity, loadListener);
                        } else { // 不支持的渠道
                            // When createChannel returns null, the walk moves on without
                            // incrementing failedCount.
                            KLog.d(adName + " not found channel,so show next");
                            loopShowAd(true);
                        }
                    } else {
                        // 放弃本渠道，记录失败，直接开启下一个
                        failedCount++;
                        // Once waiting has ended, an unloaded plan is abandoned and counted as
                        // failed.
                        loopShowAd(true);
                    }
                }

            } else {
                KLog.d("exposure plan is null,so prepare to show next plan channel");
                loopShowAd(true);
            }
        } else {
            // Past the last plan while still waiting, the session ends at once. After the final
            // check it ends only when every plan counted as failed, for example 3 failures for 3
            // plans; with fewer, the walk stops and a pending timeout, if any, ends the session.
            if (needWaitLoad) {
                onNoAdLoad("no ad plan to show anymore,so cancel ad show");
            } else {
                if (failedCount >= planSize) {
                    onNoAdLoad("no ad plan to show anymore,so cancel ad show");
                } else {
                    KLog.d("final check is finish,but not timeout,so wait");
                }
            }
        }
    }

    /**
     * 显示广告
     */
    public final void showChannel(int exposureIndex, ISplashAd splashAd) {
        // Binds the channel to the plan index even when it cannot be shown yet, so the final check
        // or a later loopShowAd finds it as a loaded bound channel.
        AdLog.log(new StringBuilder().append("showChannel splash is showing?"), this.showing);
        this.exposureChannels.put(String.valueOf(exposureIndex), splashAd);
        splashAd.setExposurePlans(exposureIndex, this.exposurePlans);
        // canShow returns showEnabled, which setFetchDelay or load turns on; until then, loaded
        // channels are only recorded.
        if (!this.showing && this.canShow()) {
            if (splashShowMode) {
                // 展示广告
                prepareChannel(splashAd);
                if (showListener == null) {
                    showListener = new FetchConfig(this);
                }
                splashAd.startShow(exposureIndex, activity, exposurePlans, showListener);
            } else {
                // Load-only mode marks the session ready and drops pending messages, so neither
                // the final check nor the timeout runs.
                isReady = true;
                handler.removeCallbacksAndMessages(null);
            }
        }
        AdLog.log(new StringBuilder().append("showChannel finishSplash is isReady?"), this.isReady);
    }

    /**
     * Layout removal and cancelSplash run on every call; the listener and the onDismissed hook run
     * only on the first call per session.
     */
    public final void dismissAd(String from, String adName) {
        removeAdLayout();
        if (!adDismissed) {
            adDismissed = true;
            if (listener != null) {
                listener.onADDismissed(adName);
            }
            onDismissed(adName);
        }
        cancelSplash(from);
    }

    public boolean canShow() {
        return showEnabled;
    }

    /**
     * Records at most one entry per session. describe gets the current date and time appended,
     * timeUsed is measured from startTime, and batchNo is startTime as text, which ties this entry
     * to the request record written in loadAndShow.
     */
    public final void logNoPresent(int errorCode, String describe) {
        AdLog.log(new StringBuilder().append("===logNoPresent====,hasLogedForNoPresent:"), this.hasLoggedNoPresent);
        if (!this.hasLoggedNoPresent) {
            this.hasLoggedNoPresent = true;
            LogInfo.AdInfo adInfo = new LogInfo.AdInfo();
            adInfo.adType = LogCollector.getAdTypeString(this.adType);
            adInfo.batchNo = String.valueOf(startTime);
            adInfo.appTimeout = String.valueOf(fetchDelay);
            adInfo.describe = describe + "(" + CommonUtils.getTodayDate() + "_" + CommonUtils.getCurrentTime() + ")";
            adInfo.errorCode = String.valueOf(errorCode);
            adInfo.timeUsed = String.valueOf(System.currentTimeMillis() - startTime);
            adInfo.requestList = requestPriorityList;
            adInfo.exposureList = this.buildExposureSimpleList();
            LogCollector.INS.logForAdNotPresent2(adInfo, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * Builds cancel records. cancel passes false when it is refused because an ad is showing, and
     * true otherwise.
     */
    public final LogInfo.AdInfo buildAdInfo(boolean flag, String describe) {
        LogInfo.AdInfo adInfo = new LogInfo.AdInfo();
        adInfo.batchNo = String.valueOf(startTime);
        adInfo.adType = LogCollector.getAdTypeString(this.adType);
        adInfo.appTimeout = String.valueOf(this.fetchDelay);
        adInfo.describe = describe;
        adInfo.flag = flag;
        adInfo.timeUsed = String.valueOf(System.currentTimeMillis() - startTime);
        adInfo.requestList = requestPriorityList;
        adInfo.exposureList = this.buildExposureSimpleList();
        return adInfo;
    }

    /**
     * Returns null, not an empty list, when there are no plans.
     */
    public final List<ExposurePlanSimple> buildExposureSimpleList() {
        List<ExposurePlanSimple> exposureList = null;
        if (this.exposurePlans != null && this.exposurePlans.size() > 0) {
            exposureList = new ArrayList<ExposurePlanSimple>();
            for (ExposurePlan entry : this.exposurePlans) {
                if (entry != null) {
                    exposureList.add(new ExposurePlanSimple(entry.getPlanId(), entry.getChannelId()));
                }
            }
        }
        return exposureList;
    }

    /**
     * Clears showing first so that the cancel(from) call below is not refused, and clears the
     * listener so that call sends no onNoAd. Every loading and bound channel gets cancel() before
     * cancel(from) also calls cancelByUser on those that have not failed.
     */
    public void forceCancel(String from) {
        KLog.d("===force cancel");
        this.showing = false;
        if (this.loadingChannels != null && this.loadingChannels.size() > 0) {
            Iterator loadingIterator = this.loadingChannels.entrySet().iterator();

            while (loadingIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) loadingIterator.next();
                if (entry != null) {
                    ISplashAd loadingAd = (ISplashAd) entry.getValue();
                    loadingAd.cancel();
                }
            }
        }

        if (this.exposureChannels != null && this.exposureChannels.size() > 0) {
            Iterator exposureIterator = this.exposureChannels.entrySet().iterator();

            while (exposureIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) exposureIterator.next();
                if (entry != null) {
                    ISplashAd splashAd = (ISplashAd) entry.getValue();
                    splashAd.cancel();
                }
            }
        }

        this.listener = null;
        this.cancel(from);
    }

    public boolean isCanceled() {
        AdLog.log(new StringBuilder().append("=====SplashAd isCanceled ? "), this.canceled);
        return canceled;
    }

    public boolean isRecheckStep() {
        return recheckStep;
    }

    /**
     * Starts the next priority level that yields at least one channel. It runs only while the
     * session is live, fetchStatus is neither 2 nor 3, and no blocking channel has been batched.
     * Example: with priorityLevels {1, 2} and no loadable level-1 channel, the index goes from -1
     * to 0, finds nothing, moves to 1 and batches the level-2 channels.
     */
    public final void loadNextPriorityChannel() {
        boolean fetchFinished = 3 == fetchStatus || 2 == fetchStatus;
        if (!canceled && !fetchFinished && canLoadNextPriority) {
            // 开始加载下一个优先级
            currentPriorityIndex++;
            AdLog.log(new StringBuilder().append("loadNextPriorityChannel,currentPriorityIndex:"), currentPriorityIndex);
            // loadAndShow fills priorityLevels after fetchPriority; a null value counts as no
            // levels.
            int size = priorityLevels == null ? 0 : priorityLevels.length;
            if (currentPriorityIndex < size) {
                if (requestPriorityList == null || requestPriorityList.isEmpty()) {
                    KLog.d("allRequestChannelList is null,so end request load");
                    return;
                }

                // 找出同一优先级的渠道列表
                List<ChannelRequestPriority> currentRequestChannelList = new ArrayList<>(8);
                // Only used to log the level that was batched.
                int currentExtracted = 1;
                // Searches forward through the levels until one batch is non-empty. If every level
                // is exhausted, currentPriorityIndex ends equal to size, so later calls find no
                // levels left.
                while (canLoadNextPriority && !canceled && currentPriorityIndex < size && currentRequestChannelList.isEmpty()) {
                    currentExtracted = priorityLevels[currentPriorityIndex];
                    KLog.d("try load channel, currentPriorityIndex:" + currentPriorityIndex + ",priority:" + currentExtracted);
                    for (ChannelRequestPriority requestChannel : requestPriorityList) {
                        if (requestChannel != null && isChannelLoadable(requestChannel.getChannelId())) {
                            // 属于同一批次请求的渠道
                            if (currentExtracted == requestChannel.getPriority()
                                    && !loadingChannels.containsKey(requestChannel.getChannelId()) /*这一句的检查是防止循环复用一个优先级*/) {
                                KLog.d("add request channel:" + requestChannel.getChannelId() + ",priority:" + requestChannel.getPriority());
                                currentRequestChannelList.add(requestChannel);

                                // The batch still includes the remaining channels of this level;
                                // only later levels are blocked.
                                if (blocksNextPriority(requestChannel.getChannelId())) {
                                    // 下一优先级不再允许被执行
                                    canLoadNextPriority = false;
                                    AdLog.log(new StringBuilder().append("loadNextPriorityChannel has naver canLoadNextPriority:"), canLoadNextPriority);
                                }
                            }
                        }
                    }
                    if (currentRequestChannelList.isEmpty()) {
                        // 进入下一个优先级
                        currentPriorityIndex++;
                    }
                }

                if (currentRequestChannelList.isEmpty()) {
                    KLog.d("currentRequestChannelList is null,so end request load");
                } else {
                    KLog.d("now start request priority load is " + currentExtracted);
                    boolean success = false;
                    for (ChannelRequestPriority requestPriority : currentRequestChannelList) {
                        ChannelSplashAd channel = createChannel(requestPriority);
                        // createChannel may return null, and a channel id already in
                        // loadingChannels is not started a second time.
                        if (channel != null && !loadingChannels.containsKey(channel.channelId)) {
                            success = true;
                            loadingChannels.put(channel.channelId, channel);
                            LogHelper.log(new StringBuilder().append("add a channel "), channel.channelId, " to load from request priority map");

                            if (loadListener == null) {
                                loadListener = new ShowState(this);
                            }
                            channel.startLoad(false, activity, loadListener);
                        }
                    }
                    // If no channel of the batch started, the next level is tried by recursion.
                    // currentPriorityIndex already points at this level, so the increment in the
                    // recursive call moves past it.
                    if (!success) {
                        KLog.d("after create,no load channel,so load next priority");
                        loadNextPriorityChannel();
                    }
                }
            } else {
                KLog.d("no request priority no longer,currentPriorityIndex:" + currentPriorityIndex + ",allSize:" + size);
            }
        } else {
            AdLog.log(new StringBuilder().append("loadNextPriorityChannel not need load next priority channel,canceled:").append(canceled).append(",fetchFinished:").append(fetchFinished).append(",canLoadNextPriority:"), canLoadNextPriority);
        }
    }


    public long getFetchDelay() {
        return fetchDelay;
    }

    public int getLogoResId() {
        return logoResId;
    }

    /**
     * Time left in the show window, measured from allowShowTime, with a 300 ms floor once the
     * window has run out. Example: with fetchDelay 6000, 2500 ms elapsed gives 3500 and 7000 ms
     * elapsed gives 300.
     */
    public long getRemainTime() {
        long gap = System.currentTimeMillis() - allowShowTime;
        long remain = fetchDelay - gap;
        return remain > 0 ? remain : 300;
    }

    public int getShowDuring() {
        return showDuring;
    }

    public long getStartTime() {
        return startTime;
    }

    public List<ChannelRequestPriority> getThisRequestPriorityList() {
        return this.requestPriorityList;
    }

    /**
     * 处理最终检查和超时消息
     */
    @Override
    public void handleMsg(Message msg) {
        // Only the final-check and timeout messages are handled; any other message is ignored.
        switch (msg.what) {
            case 9088:
                // Cleared before the checks, so even when the final check is refused, later
                // loopShowAd calls pass over channels that are still loading.
                needWaitLoad = false;
                boolean isTimeOut = timeout();
                boolean fetchExposureOk = 2 == fetchStatus;
                boolean activityAttached = activity != null && !activity.isDestroyed();
                if (Environments.logEnable()) {
                    AdLog.log(new StringBuilder().append("is time to final check,past:").append(System.currentTimeMillis() - allowShowTime).append(",timeout:").append(isTimeOut).append(",canceled:").append(canceled).append(",showing:").append(showing).append(",fetchExposureOk:").append(fetchExposureOk).append(",activityExist:"), activityAttached);
                }
                // Same conditions as canContinueShow, plus nothing is showing.
                if (!isTimeOut && !canceled && !showing && fetchExposureOk
                        && activityAttached) {
                    KLog.d("final check start");
                    recheckStep = true;
                    checkAvailableChannel();
                } else {
                    KLog.d("final check not allow");
                }
                break;
            case 9099:
                // 展示时超时了
                KLog.e("=======timeout，past:" + (System.currentTimeMillis() - startTime) + ",maxCostTime:" + fetchDelay);
                // A showing ad is left alone. The timeout then has no further effect, because this
                // message is not armed again.
                if (showing) {
                    KLog.d("time outed,but the ad is showing,so don't cancel");
                    return;
                }
                // 超时了，通知加载中和当前曝光的渠道
                if (loadingChannels != null && loadingChannels.size() > 0) {
                    Iterator iterator = loadingChannels.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        ISplashAd splashAd = (ISplashAd) entry.getValue();
                        if (splashAd != null && !splashAd.isLoadFailed()) {
                            splashAd.onTimeout();
                        }
                    }
                }
                // The channel bound to the current plan is notified too. Then code 3 is logged,
                // onNoAd is sent and the session is torn down.
                if (currentExposureIndex > -1) {
                    ISplashAd curSplashAd = (ISplashAd) exposureChannels.get(String.valueOf(currentExposureIndex));
                    if (curSplashAd != null && !curSplashAd.isLoadFailed()) {
                        curSplashAd.onTimeout();
                    }
                }
                removeAdLayout();
                logNoPresent(3, buildExposureStatus());
                if (listener != null) {
                    listener.onNoAd();
                }
                cancelSplash("time out");
                break;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Load-only entry point. Both mode flags are cleared before loadAndShow so it skips the
     * timeout, and showEnabled is set afterwards because loadAndShow resets it to false.
     */
    public void load(@NonNull Activity activity) {
        splashLoadMode = false;
        splashShowMode = false;
        // 展示开屏启动广告
        loadAndShow(activity);
        showEnabled = true;
    }

    public final void loadAndShow(@NonNull Activity activity) {
        // This explicit check backs up @NonNull, which is not enforced at runtime.
        if (activity == null) {
            throw new NullPointerException("activity not allowed null!");
        }
        // A call while an ad is showing is ignored and leaves the running session untouched.
        if (showing) {
            KLog.e("splash ad is showing! not allowed next show");
            return;
        }
        this.activity = activity;

        // 开始曝光进行中
        this.fetchStatus = 1;

        // Registration happens on every call, reusing the same wrapper for as long as
        // activeListenerRef is kept.
        if (activeListenerRef == null) {
            this.activeListenerRef = new WeakReference<>(activeListener);
        }
        // 监听App返回前台的动作，监听是否App退到后台的动作
        YrkAdSDK.INS.addAppActiveListener(activeListenerRef);

        // Resets the channel maps, the priority and plan cursors, the failure count and the
        // one-shot flags such as hasLoggedNoPresent and adDismissed, so each session logs and
        // dismisses afresh.
        this.loadingChannels.clear();
        this.exposureChannels.clear();
        this.currentPriorityIndex = -1;
        this.currentExposureIndex = 0;
        this.failedCount = 0;

        this.showEnabled = false;
        this.canceled = false;
        this.logUploading = false;
        this.adAppearing = false;
        this.needWaitLoad = true;
        this.adDismissed = false;

        this.canLoadNextPriority = true;
        this.hasLoggedNoPresent = false;

        List<ChannelRequestPriority> currentAdPriList = null;
        this.priorityLevels = null;        // 本次请求的广告优先级实时维护表
        this.exposurePlans = null;
        this.startTime = System.currentTimeMillis();
        if (Environments.logEnable()) {
            KLog.d("call loadAndShow,current thread:" + Thread.currentThread().getName() + ",splashStartTime:" + startTime);
        }

        boolean okToShow = false;
        // Only the normal show mode arms the timeout through applyFetchDelay; load-only mode just
        // starts the show window at the current time.
        if (splashLoadMode && splashShowMode) {
            // 开始展示倒计时
            this.applyFetchDelay(fetchDelay);
        } else {// load,则不需要做时间超时处理
            this.allowShowTime = System.currentTimeMillis();
        }

        // 获取广告优先级策略
        PriorityRuleInfo priorityRuleInfo = getLocalPriorityRuleInfo();
        // A local rule supplies its next request list. Otherwise the default list is converted,
        // keeping only enabled entries with their channel id and priority; an empty or null
        // default list yields an empty request list, not null.
        if (null != priorityRuleInfo) {
            currentAdPriList = priorityRuleInfo.getNextRequestPriorityInfoList();
            okToShow = true;
        }
        if (!okToShow) {
            KLog.e("use local default channel priority rule");
            ArrayList localChannelList = this.getDefaultPriorityList();
            // 本地默认填充的优先级列表
            currentAdPriList = new ArrayList<>(16);
            if (localChannelList != null && localChannelList.size() > 0) {
                for (int i = 0; i < localChannelList.size(); ++i) {
                    // Elements of the default list are cast to ChannelConfig, so any other element
                    // type throws ClassCastException here.
                    ChannelConfig channelConfig = (ChannelConfig) localChannelList.get(i);
                    if (channelConfig.isEnabled()) {
                        ChannelRequestPriority requestPriority = new ChannelRequestPriority();
                        requestPriority.setChannelId(channelConfig.getChannelId());
                        requestPriority.setPriority(channelConfig.getPriority());
                        currentAdPriList.add(requestPriority);
                    }
                }
            }
        }
        this.requestPriorityList = currentAdPriList;
        // 获取城市编码
        LocationInfo locationInfo = DeviceInfoCache.INS.getLocationInfo();
        long locationTime = locationInfo.getTimestamp();
        String cityCode = TextUtils.isEmpty(locationInfo.getCityCode()) ? "" : locationInfo.getCityCode();
        // Location is flattened into the request record as
        // "cityCode,timestamp,longitude,latitude", with an empty city code when none is known.
        String locationExtra = cityCode + "," + locationTime + "," + locationInfo.getLongitude() + "," + locationInfo.getLatitude();

        // 开始记录本次广告请求日志
        LogInfo.AdInfo adInfo = new LogInfo.AdInfo();
        adInfo.adType = LogCollector.getAdTypeString(this.adType);
        adInfo.describe = locationExtra;
        adInfo.batchNo = String.valueOf(this.startTime);
        adInfo.appTimeout = String.valueOf(this.fetchDelay);
        adInfo.requestList = this.requestPriorityList;
        adInfo.exposureList = this.buildExposureSimpleList();
        LogCollector.INS.logForAdRequest2(adInfo);

        if (priorityHandler == null) {
            priorityHandler = new SplashPriorityHandler(this);
        }
        // fetchPriority receives the local rule, which may be null. priorityLevels is computed
        // afterwards, and loadNextPriorityChannel, which reads it, runs last.
        fetchPriority(priorityHandler, priorityRuleInfo, startTime, fetchDelay, cityCode, locationTime);

        // 计算本次需要加载的优先级列表
        priorityLevels = PriorityRuleInfo.getAllPriority(requestPriorityList);
        // 开始创建广告渠道
        loadNextPriorityChannel();
    }

    public void setAdAppearing(boolean adAppearing) {
        this.adAppearing = adAppearing;
    }

    public void setDuring(int during) {
        // Non-positive durations fall back to 6: 0 becomes 6, while 4 stays 4.
        this.showDuring = during > 0 ? during : 6;
    }

    /**
     * Ignored once the session is canceled or showing. Otherwise it re-arms the timeout with the
     * clamped delay, enables showing, schedules the final check 100 ms before the timeout, and
     * walks the plans from the current index if the session may continue.
     */
    public void setFetchDelay(long fetchDelay) {
        AdLog.log(new StringBuilder().append("setFetchDelay:").append(fetchDelay).append(",canceled:").append(this.canceled).append(",showing:"), this.showing);
        if (!this.canceled && !this.showing) {
            // 重新计算时间
            this.applyFetchDelay(fetchDelay);
            // showEnabled must be set before loopShowAd so that showChannel can start a loaded
            // channel.
            this.showEnabled = true;
            // fetchDelay is at least MIN_FETCH_DELAY, so this is at least 100 ms; for example,
            // 6000 schedules the final check at 5900 ms.
            long delay = this.fetchDelay - 100;
            if (delay <= 0) {
                delay = 0;
            }
            if (delay > 0) {
                // 到时进行最终检查
                this.handler.sendEmptyMessageDelayed(9088, delay);
            }
            // canContinueShow requires fetchStatus 2; before that status is reached, only the two
            // messages are armed.
            if (this.canContinueShow()) {
                this.loopShowAd(false);
            }
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Strict comparison: exactly fetchDelay ms after allowShowTime is not yet a timeout, but one
     * more ms is.
     */
    public boolean timeout() {
        long gap = System.currentTimeMillis() - allowShowTime;
        boolean isTimeOut = gap > fetchDelay;
        KLog.e("=====isTimeout:" + isTimeOut + ",allowShowStartTime:" + allowShowTime + ",gap time:" + gap + ",maxCostTime:" + fetchDelay);
        return isTimeOut;
    }
}
