/*
 * Holds the per-channel state of one splash ad inside a larger splash request, and turns each
 * lifecycle step into state changes and analytics records. The controller in channelRequest starts
 * a channel with startLoad. The channel reports back through notifyLoadResult, which reaches
 * onLoadResult on the main thread and then the ADLoadListener, unless the request was canceled.
 * startShow or setExposurePlans then fix the exposure plan picked by showIndex, and startShow
 * reveals the views held by the countdown timer. The shared adInfo record is refilled at each step
 * and sent by the log methods, several of which fire only once because of guard flags. Clicks go
 * through onAdClick, which logs close and view duration before acting on the plan's action type.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.base.WebActivity;
import com.braredor.android.yrkad.cache.SplashAdCache;
import com.braredor.android.yrkad.cache.YrRecordManager;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.LogInfo;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.model.splash.AdChannelShowResource;
import com.braredor.android.yrkad.model.splash.ChannelRequestPriority;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.model.splash.ExposurePlanSimple;
import com.braredor.android.yrkad.model.splash.ExposureRecord;
import com.braredor.android.yrkad.newui.YrkSplashAd;
import com.braredor.android.yrkad.newui.listener.ADLoadListener;
import com.braredor.android.yrkad.newui.listener.ADShowListener;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkvideoplayer.VideoPlayer;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSplashAd implements ISplashAd {
    /**
     * Owning request controller. It supplies the start time, fetch delay and cancel/showing state.
     * canShow and isLoadCanceled check it for null, but startShow and the log methods dereference
     * it directly.
     */
    public final BaseSplashAd<AbstractSplashAd> channelRequest;

    /**
     * Starts at 4001 and is set to 4002 at the end of startLoad; it is only read through
     * getAdState.
     */
    public int adState = 4001;
    // 0：初始化，10：加载失败（包括超时、被取消、主动加载失败），20：加载中，30：加载完成(可展示)，40：展示中，50：被取消
    public int loadStatus = 0;
    // 渠道名称
    public final String adName;
    // 优先级
    public final int priority;
    // 启动时间
    public final long startTime;

    /**
     * Wall-clock time set by startLoad; logAdPresent reports the time elapsed since then.
     */
    public long loadStartTime;
    public long showStartTime;
    /**
     * Base time for the durations written by the click, close and view-duration logs.
     */
    public long viewStartTime;
    /**
     * A single record reused by every log call, so fields set by one step (planId, describe,
     * timeUsed, adType) carry over into later logs.
     */
    public final LogInfo.AdInfo adInfo;
    // 是否在加载中
    public volatile boolean loading;
    /**
     * -1 means no slot is selected; findCurrentPlan returns null while it stays -1.
     */
    public int showIndex = -1;
    public List<ExposurePlan> exposurePlans;
    public boolean isFromShow;
    public boolean isReady;
    public boolean adClicked;
    /**
     * Set by onAdClick. It routes the close log to logForAdClose3 and forces clickType 3 in the
     * view log; startLoad clears it.
     */
    public boolean clickHandled;
    public boolean adAppearing; // 广告是否展示中
    public long webStartTime;
    public boolean webLoadStarted;
    public boolean webFinishLogged;
    /**
     * Once-only guard for logViewDuring; of the three log guards, only this one is cleared by
     * startLoad.
     */
    public boolean viewEventLogged;
    public boolean closeEventLogged;
    /**
     * Makes onAdFinish notify onAdDismissed at most once.
     */
    public boolean finishCalled;
    public ADLoadListener loadListener;
    public ADShowListener showListener;
    public ExposurePlan currentPlan;
    public boolean presentedFlag;
    public boolean hasFinished;
    public String cachedAdId;
    public String cachedSlotId;
    /**
     * Replaced by startLoad and created by startShow only when absent; its isCached value feeds
     * adInfo.isCache in the present, close and view logs.
     */
    public AdChannelShowResource channelShowResource;
    public long extraDuration;
    public int defaultClickType = 1;
    /**
     * Countdown timer that also carries the container views that startShow reveals and
     * clearContainer empties.
     */
    public final CountdownTimer2 viewHolder;

    public AbstractSplashAd(String channelName, int priority, CountdownTimer2 countdownTimer, BaseSplashAd<AbstractSplashAd> channelRequest) {
        this.channelRequest = channelRequest;
        this.adName = channelName;
        this.priority = priority;
        // Every channel in one request copies the controller's start time, so they share a
        // batchNo; a start time of 12345 gives batchNo "12345".
        startTime = channelRequest.getStartTime();
        adInfo = new LogInfo.AdInfo();
        adInfo.adType = "splash";
        adInfo.adChannel = channelName;
        adInfo.batchNo = String.valueOf(startTime);
        viewHolder = countdownTimer;
    }

    // 设置曝光plan
    @Override
    public final void setExposurePlans(int index, List<ExposurePlan> exposurePlans) {
        this.exposurePlans = exposurePlans;
        showIndex = index;
        // Resolved only after both the list and the index are set, because findCurrentPlan reads
        // both.
        currentPlan = findCurrentPlan();
        isFromShow = true;
        isReady = true;
        // "1" is the fallback plan id when no plan matches this channel; startLoad, startShow and
        // onLoadResult use the same fallback.
        adInfo.planId = currentPlan != null ? currentPlan.getPlanId() : "1";
        fillExposureList();
    }

    // 成功或失败时会被回调一次
    // false 流程失败，业务需要通知接口失败
    public final void notifyLoadResult(final String msg, final boolean flag) {
        // Already on the main thread, so the result is handled at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onLoadResult(msg, flag);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            // Off the main thread, a ClickRunnable built from this ad, the flag and the message is
            // posted to the main looper.
            handler.post(new ClickRunnable(this, flag, msg));
        }
    }

    public final void onLoadResult(String msg, boolean flag) {
        // The status is recorded before the cancellation check, so isLoaded and isLoadEnded
        // reflect the outcome even when no listener is told.
        loadStatus = flag ? 30 : 10;
        adInfo.planId = currentPlan != null ? currentPlan.getPlanId() : "1";
        fillExposureList();
        if (flag) {
            LogHelper.log(new StringBuilder(), this.adName, " load success");
        } else {
            KLog.e(this.adName + " load fail,message: " + msg);
        }
        // 开屏已取消，不回调
        if (isLoadCanceled()) {
            LogHelper.log(new StringBuilder(), this.adName, " splash canceled,so do nothing");
            return;
        }
        // Stays null after cancel(), which cleared it, so a canceled channel reports nothing.
        if (loadListener != null) {
            if (flag) {
                loadListener.onLoadOk(isFromShow, adName, this);
            } else {
                loadListener.onLoadFail(isFromShow, adName + " load fail:" + msg, this);
            }
        }
    }

    /**
     * 是否已被取消
     */
    public final boolean isCancelled() {
        return loadStatus == 50;
    }

    /**
     * 是否展示中
     */
    @Override
    public final boolean isShowing() {
        return loadStatus == 40;
    }

    @Override
    public final boolean isLoading() {
        return loadStatus == 20;
    }

    /**
     * 加载是否失败或被取消
     */
    @Override
    public final boolean isLoadEnded() {
        // True for failure (10) or cancellation (50); a completed load (30) does not count as
        // ended.
        return loadStatus == 10 || loadStatus == 50;
    }

    /**
     * 返回渠道名称
     */
    @Override
    public final String getAdName() {
        return adName;
    }

    @Override
    public final boolean isLoaded() {
        return loadStatus == 30;
    }

    @Override
    public final boolean isNotStarted() {
        return loadStatus == 0;
    }

    @Override
    public final boolean isReady() {
        return this.isReady;
    }

    @Override
    public final int getAdState() {
        return adState;
    }

    @Override
    public final int getShowIndex() {
        return showIndex;
    }

    @Override
    public void startLoad(final boolean clickCache, @NonNull final Activity activity, ADLoadListener callback) {
        KLog.d(adName + " start load ad,is loading,canLoad?" + isNotStarted() + ",fromShow:" + clickCache);
        // Resets the per-attempt click and view flags, so a reloaded channel can log view duration
        // and handle clicks again.
        this.isFromShow = clickCache;
        viewEventLogged = false;
        adClicked = false;
        clickHandled = false;
        currentPlan = findCurrentPlan();
        // A fresh resource on every load discards any cache state from an earlier attempt.
        this.channelShowResource = new AdChannelShowResource();
        this.loadListener = callback;
        // Marks the channel as loading (20), before any logging fields are filled.
        loadStatus = 20;
        loadStartTime = System.currentTimeMillis(); // 进入等待

        // Prefers cachedSlotId and falls back to fetchSlotId when the cached id is null or empty.
        adInfo.adPos = getAdUnitId();
        adInfo.appTimeout = String.valueOf(channelRequest.getFetchDelay());
        adInfo.planId = currentPlan != null ? currentPlan.getPlanId() : "1";
        BaseSplashAd<AbstractSplashAd> controller = channelRequest;
        if (controller != null) {
            List<ChannelRequestPriority> priorities = controller.getThisRequestPriorityList();
            // A null priority list leaves the previous requestList in place.
            if (priorities != null) {
                adInfo.requestList = priorities;
            }
        }
        fillExposureList();
        adState = 4002;
    }

    /**
     * 广告开始展示
     *
     * @param showIndex
     * @param activity
     * @param exposurePlans
     * @param callback
     */
    @Override
    public void startShow(int showIndex, @NonNull final Activity activity, final List exposurePlans, SplashShowListener callback) {
        showStartTime = System.currentTimeMillis(); //开始播放时间
        isFromShow = true;
        this.exposurePlans = exposurePlans;
        this.showIndex = showIndex;
        isReady = true;
        currentPlan = findCurrentPlan();
        // Keeps the resource from startLoad so its cache state survives; one is created only when
        // show runs without a prior load.
        if (channelShowResource == null) {
            channelShowResource = new AdChannelShowResource();
        }
        this.showListener = callback;

        adInfo.appTimeout = String.valueOf(channelRequest.getFetchDelay());
        // 开始展示自己的容器显示出来
        viewHolder.container.setVisibility(View.VISIBLE);
        viewHolder.contentLayout.setVisibility(View.VISIBLE);
        viewHolder.skipLayout.setVisibility(View.VISIBLE);
        viewHolder.bottomLayout.setVisibility(View.VISIBLE);
        viewHolder.closeView.setVisibility(View.GONE); // 关闭按钮不显示

        adInfo.planId = currentPlan != null ? currentPlan.getPlanId() : "1";
        fillExposureList();
        KLog.d(adName + " start show ad,isShowing:" + isShowing());
    }

    @Override
    public void onActiveChange(boolean isActive) {
        DebugLog2.log(new StringBuilder().append(adName).append(" onActiveChange,isActive:").append(isActive).append(",adAppearing:"), adAppearing);
    }

    /**
     * 设置退到后台时是否关闭广告
     *
     * @param isAutoLaunch
     */
    public final void setCloseAdWhenToBg2(boolean isAutoLaunch) {
        BaseSplashAd<AbstractSplashAd> controllerBase = channelRequest;

        // Only a YrkSplashAd controller supports this setting; with any other controller the call
        // does nothing.
        if ((controllerBase instanceof YrkSplashAd)) {
            ((YrkSplashAd) controllerBase).setCloseAdWhenToBg(isAutoLaunch);
        }
    }

    @Override
    public final ExposurePlan getPlan() {
        return currentPlan;
    }

    public final boolean canShow(Activity activity) {
        // Checks run in order: controller permission, request cancellation, another channel
        // showing, this channel showing, and a destroyed activity. True is returned only when all
        // of them pass.
        if (null == channelRequest || !channelRequest.canShow()) {
            LogHelper.log(new StringBuilder(), this.adName, " splash not can show,not allowed show");
            return false;
        }
        // Cancellation blocks the show without writing a log line.
        if (channelRequest.isCanceled()) {
            return false;
        }
        if (channelRequest.isShowing()) {
            LogHelper.log(new StringBuilder(), this.adName, " splash has channel showing,not allowed show");
            return false;

        } else if (isShowing()) {
            LogHelper.log(new StringBuilder(), this.adName, " is showing,not allowed show");
            return false;

        } else {
            if (CommonUtils.activityDestroyed(activity)) {
                LogHelper.log(new StringBuilder(), this.adName, " activity is destroy,not allowed show");
                return false;
            }
            return true;
        }

    }

    /**
     * 获取打点用的广告类型
     */
    public String getAdType() {
        // A plan with a full-page ad reports "splash_s&f". Because onAdClick writes this value
        // back into adInfo.adType, it sticks for later calls.
        if (currentPlan != null && currentPlan.hasFullPageAd()) {
            return "splash_s&f";
        }
        return adInfo.adType;
    }

    /**
     * 抽象方法：获取广告ID
     *
     * @return 广告ID
     */
    public abstract String fetchSlotId();

    /**
     * 抽象方法：获取开发者（用户）ID
     *
     * @return 开发者ID
     */
    public abstract String fetchAdId();

    /**
     * 获取广告ID，优先使用已缓存的ID
     *
     * @return 广告ID
     */
    public final String getAdUnitId() {
        // Uses cachedSlotId only when it is non-empty.
        String slotId = TextUtils.isEmpty(cachedSlotId) ? fetchSlotId() : cachedSlotId;
        KLog.d(adName + " s id " + slotId);
        return slotId;
    }

    /**
     * 获取开发者（用户）ID，优先使用已缓存的ID
     *
     * @return 开发者ID
     */
    public final String getAdId() {
        String adId = TextUtils.isEmpty(cachedAdId) ? fetchAdId() : cachedAdId;
        KLog.d(adName + " a id " + adId);
        return adId;
    }

    public final boolean isLoadCanceled() {
        // A missing controller counts as canceled.
        return channelRequest == null || channelRequest.isCanceled();
    }

    @Nullable
    public final ExposurePlan findCurrentPlan() {
        int size = exposurePlans != null ? exposurePlans.size() : 0;
        // Returns the plan at showIndex only when the index is in range and the plan's channel id
        // equals adName. For plans [A, B] with showIndex 1, adName "B" gets B, while adName "A"
        // gets null.
        if (size > 0 && showIndex > -1) {
            if (showIndex < size) {
                ExposurePlan innerPlan = exposurePlans.get(showIndex);
                if (innerPlan != null && TextUtils.equals(adName, innerPlan.getChannelId())) {
                    return innerPlan;
                }
            }
        }
        return null;
    }

    public static int getVideoSecond(VideoPlayer player) {
        double duration = 0;
        if (player != null) {
            try {
                duration = 1.0 * player.getDuration();
                KLog.d("=====getVideoSecond:" + duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Rounds milliseconds up to whole seconds, so 15200 gives 16. If getDuration throws,
            // duration stays 0 and the result is 0.
            return (int) Math.ceil(duration / 1000);
        }
        return 0;
    }

    public static Point getVideoSize(VideoPlayer player) {
        // Stays 0x0 when the player is null.
        Point size = new Point();
        if (player != null) {
            size.x = player.getVideoWidth();
            size.y = player.getVideoHeight();
        }
        DebugLog.log(new StringBuilder().append("getVideoWidthHeight:").append(size.x).append("x"), size.y);
        return size;
    }

    public static void releasePlayer(VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            try {
                videoPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    public static Point getImageSize(Drawable drawable) {
        Point size = new Point();
        if (drawable != null) {
            try {
                // A BitmapDrawable reports its bitmap's pixel size. Other drawables report their
                // intrinsic size, which is -1 when they have none, so isValidSize then fails.
                if (drawable instanceof BitmapDrawable) {
                    size.x = ((BitmapDrawable) drawable).getBitmap().getWidth();
                    size.y = ((BitmapDrawable) drawable).getBitmap().getHeight();
                } else {
                    size.x = drawable.getIntrinsicWidth();
                    size.y = drawable.getIntrinsicHeight();
                }
                // Limits a GIF to one loop as a side effect of measuring it.
                if (drawable instanceof GifDrawable) {
                    ((GifDrawable) drawable).setLoopCount(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while reading dimensions yields 0x0, which isValidSize rejects.
                size.x = 0;
                size.y = 0;
            }
        }
        DebugLog.log(new StringBuilder().append("getImageWidthHeight:").append(size.x).append("x"), size.y);
        return size;
    }

    public static boolean isValidSize(Point size) {
        return size.x > 0 && size.y > 0;
    }

    public final void fillExposureList() {
        // Builds (planId, channelId) pairs from all non-null plans; a null or empty plan list
        // leaves the previous exposureList untouched.
        if (exposurePlans != null && exposurePlans.size() > 0) {
            final List<ExposurePlanSimple> simples = new ArrayList<>();
            for (ExposurePlan plan : exposurePlans) {
                if (plan != null) {
                    ExposurePlanSimple simple =
                            new ExposurePlanSimple(plan.getPlanId(), plan.getChannelId());
                    simples.add(simple);
                }
            }
            adInfo.exposureList = simples;
        }
    }

    @Override
    public void onSplashTimeout() {
        LogHelper.log(new StringBuilder(), this.adName, " splashTimeout");
    }

    public void onAdAppeared() {
        LogHelper.log(new StringBuilder(), this.adName, " onAdAppeared");
    }

    @Override
    public final void onNoop() {
    }

    @Override
    public void onSplashCancel() {
        KLog.d(adName + " splashCancel");
        // A splash cancel is handled as a plain channel cancel.
        cancel();
    }

    @Override
    public void cancel() {
        LogHelper.log(new StringBuilder(), this.adName, " cancel");
        // Sets the canceled status (50) and drops both listeners, so later load results and clicks
        // reach no one.
        loadStatus = 50;
        loadListener = null;
        showListener = null;
    }

    public final void updateTimeoutFlag() {
        if (channelRequest != null && adInfo != null) {
            adInfo.appTimeout = String.valueOf(channelRequest.getFetchDelay());
            // Copies the controller's current fetch delay and timeout flag into the record before
            // it is logged.
            adInfo.flag = channelRequest.timeout();
        }
    }

    @Override
    public final String toString() {
        return "AbstractAd{loadStatus=" + loadStatus + ", adName='" + adName + '\'' + ", priority=" + priority + ", loadStartTime=" + loadStartTime + '}';
    }

    /**
     * 广告展示成功打点
     */
    public void logAdPresent() {
        LogHelper.log(new StringBuilder(), this.adName, " logForAdPresent====");
        // channelShowResource must already exist here, either from startLoad or from startShow.
        adInfo.isCache = channelShowResource.isCached();
        adInfo.isRecheck = channelRequest.isRecheckStep();

        // Measured from loadStartTime, so the reported delay includes the loading time, not only
        // the show time.
        final long delay = System.currentTimeMillis() - loadStartTime;
        LogCollector.INS.logForAdPresent2(adInfo, delay);
    }

    /**
     * 广告点击打点
     *
     * @param type
     */
    public final void logForAdClick(String type) {
        // describe and timeUsed stay in adInfo, so later logs see them until they are overwritten.
        adInfo.describe = type;
        adInfo.timeUsed = String.valueOf(System.currentTimeMillis() - viewStartTime);
        LogCollector.INS.logForAdClick2(adInfo, adInfo.adId, adInfo.admt);
    }

    public void recordExposure() {
        // An exposure is recorded only when a plan matched this channel; the plan id is stored
        // with the current time.
        if (currentPlan != null) {
            KLog.d(adName + " record exposure,plan id is " + currentPlan.getPlanId());
            YrRecordManager.get().putSplashExposureRecord(new ExposureRecord(currentPlan.getPlanId(), System.currentTimeMillis()));
        }
    }

    /**
     * 广告关闭
     *
     * @param clickClose
     */
    public final void logForAdClose(boolean clickClose) {
        DebugLog2.log(new StringBuilder().append(adName).append(" logForAdClose,clickClose:").append(clickClose).append(",closeEventLoged:"), closeEventLogged);
        // A close is logged at most once per instance; startLoad does not reset this guard.
        if (closeEventLogged) {
            return;
        }
        closeEventLogged = true;
        adInfo.appTimeout = String.valueOf(channelRequest.getFetchDelay());
        adInfo.isCache = channelShowResource.isCached();
        adInfo.timeUsed = String.valueOf(System.currentTimeMillis() - viewStartTime);
        // After a handled click the close goes to logForAdClose3, otherwise to logForAdClose2 with
        // the clickClose flag.
        if (clickHandled) {
            LogCollector.INS.logForAdClose3(adInfo);
        } else {
            LogCollector.INS.logForAdClose2(adInfo, clickClose);
        }
    }

    /**
     * 广告曝光时长打点
     */
    public final void logViewDuring(String type, boolean clickThrough, boolean isViewEvent) {
        DebugLog2.log(new StringBuilder().append(adName).append(" logForViewDuring，viewEventLoged："), viewEventLogged);
        if (viewEventLogged) {
            return;
        }
        // Calls with isViewEvent true leave the guard open, so they can repeat and a later
        // non-view call still logs.
        if (!isViewEvent) {
            viewEventLogged = true;
        }
        adInfo.isCache = channelShowResource.isCached();
        adInfo.appTimeout = String.valueOf(channelRequest.getFetchDelay());
        // clickType is 3 after a handled click, 1 for a click-through and 2 otherwise.
        if (clickHandled) {
            adInfo.clickType = 3;
        } else {
            adInfo.clickType = clickThrough == true ? 1 : 2;
        }

		// In the debug environment an empty plan id is replaced by "1" before logging.
		if (Environments.isDebugEnv() && CommonUtils.isEmpty(adInfo.planId)) {
            adInfo.planId = "1";
        }
        LogCollector.INS.logForAdView2(adInfo, type, System.currentTimeMillis() - viewStartTime);
    }

    /**
     * WebView加载结束打点，只记录一次
     */
    public final void logForWebViewFinishLoad(int errorCode, String message) {
        if (webFinishLogged) {
            return;
        }
        // Later calls return early, so only the first finish (success or error) is recorded.
        webFinishLogged = true;
        KLog.e("logForWebViewFinishLoad,errorCode:" + errorCode + ",message:" + message);
        adInfo.timeUsed = String.valueOf(System.currentTimeMillis() - webStartTime);
        adInfo.errorCode = String.valueOf(errorCode);
        adInfo.describe = message;
        LogCollector.INS.logForWebFinishLoad(adInfo);
    }

    public final void onAdClick(Activity activity, boolean isStickerZoomStep) {
        // 点击确认了
        clickHandled = true;
        adClicked = true;
        adInfo.adType = getAdType();
        // 先关闭
        logForAdClose(true);
        // 再打playTime
        adInfo.adType = getAdType();
        logViewDuring(adInfo.admt, true,false);
        if (Environments.logEnable()) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.adName).append(" process ad click,activity:").append(activity).append(",isStickerZoomStep:").append(isStickerZoomStep)
                    .append(",sticker scheme:");
            AdErrorLogger.log(sb, currentPlan != null ? currentPlan.getStickerScheme() : "");
        }
        // Without an activity or a plan, the click is only logged and no action runs.
        if (activity == null || currentPlan == null) {
            return;
        }
        int clickType = currentPlan.getAdFreeActionType();
        String deepLink = currentPlan.getAdFreeDeepLink();
        String link = currentPlan.getAdFreeLink();
        // 每次点击前更新为真实的actionType，后续处理该事件
        currentPlan.setTempActionType(clickType);
        KLog.d(this.adName + " click action type is :" + clickType + ",deepLink:" + deepLink + ",link:" + link);
        // Plans the SDK handles itself open a web page, open an app through a deep link, or
        // download a package. The listener is then told with type -1 and a null link.
        if (currentPlan.needHandleAction()) {
            // 跳转H5
            if (currentPlan.isOpenH5()) {
                YrkAdSDK.INS.setTempAdInfo(adInfo);
                WebActivity.open((Context) activity, CommonUtils.replaceNaverMonitorUrl(link),"", isStickerZoomStep);

            } else if (currentPlan.isOpenApp()) {
                final long startTime = SystemClock.elapsedRealtime();
                boolean isJump = false;
                String url = CommonUtils.replaceNaverMonitorUrl(deepLink);
                Intent intent = null;
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // Parsed as an intent URI; a syntax error leaves intent null, which falls
                        // back to the web link.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                if (intent != null) {
                    // The browsable category plus cleared component and selector mean the URI can
                    // only resolve to browsable handlers, not a named component. setFlags replaces
                    // any flags the URI carried with NEW_TASK alone.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                        // Set only when startActivity returns; a thrown exception falls back to
                        // the web page and isJump stays false.
                        isJump = true;
                    } catch (Exception e) {
                        KLog.printStackTrace(e);
                        // 如果 deep link 打开失败，尝试跳转 web 页
                        url = CommonUtils.replaceNaverMonitorUrl(link);
                        YrkAdSDK.INS.setTempAdInfo(adInfo);
                        WebActivity.open((Context) activity, url,"", isStickerZoomStep);
                    }
                } else {
                    KLog.d("parse deepLink is error !so try jump to web view");
                    // 如果 deep link 跳转 intent 解析失败，尝试跳转 web 页
                    url = CommonUtils.replaceNaverMonitorUrl(link);
                    YrkAdSDK.INS.setTempAdInfo(adInfo);
                    WebActivity.open((Context) activity, url,"", isStickerZoomStep);
                }
                final long cost = SystemClock.elapsedRealtime() - startTime;
                // url holds the web link whenever a fallback happened, so the log shows what was
                // actually opened.
                LogCollector.INS.logForDeeplinkResponse(adInfo, cost, isJump, url);

            } else if (currentPlan.isDownloadApp()) { // 下载
                // A download plan passes the link to the cache's download-and-install routine.
                SplashAdCache.get().downloadApkAndInstall(link);
            }
            // 交回业务层，业务层可以不处理
            if (showListener != null) {
                showListener.onADClicked(adName, -1, null,new WxLaunchMiniProgram(currentPlan.getWxoid(),currentPlan.getWxp()));
            }
        } else if (showListener != null && (currentPlan.isAppInnerPage()
                || currentPlan.isAppInterface()
                || currentPlan.isOpenWxMiniProgram())) {
            // Pages inside the app, app interfaces and mini-programs are handed to the show
            // listener, and only when one is set.
            final long startTime = SystemClock.elapsedRealtime();
            // 交回业务层处理
            clickType = currentPlan.isAppInnerPage() ? 0 : 1;
            if (currentPlan.isOpenWxMiniProgram()) {
                clickType = 6;
            }
            // The listener's return value says whether the host handled the click, and it is
            // logged as the jump result.
            boolean userHandled = showListener.onADClicked(adName, clickType, link,new WxLaunchMiniProgram(currentPlan.getWxoid(),currentPlan.getWxp()));
            // 根据返回值确定用户点击的响应值
            LogHelper.log(new StringBuilder("user app "), userHandled ? "handle" : "not handle", " click event");
            long cost = SystemClock.elapsedRealtime() - startTime;
            LogCollector.INS.logForDeeplinkResponse(adInfo, cost, userHandled,
                    CommonUtils.contactWxidPathForLog(currentPlan.getWxoid(), currentPlan.getWxp()));
        }
    }

    public void clearContainer() {
        // Removes the ad views, hides the close button, then cancels and resets the timer.
        if (viewHolder != null && viewHolder.container != null) {
            viewHolder.container.removeAllViews();
            if (viewHolder.closeView != null) {
                viewHolder.closeView.setVisibility(View.GONE);
            }
            viewHolder.cancel();
            viewHolder.reset();
        }
    }

    public final void onAdFinish() {
        DebugLog2.log(new StringBuilder().append(adName).append(" call onADFinish,adFinishCalled:"), finishCalled);
        // Only the first call reaches onAdDismissed; the flag is never cleared in this class.
        if (finishCalled) {
            return;
        }
        finishCalled = true;
        if (showListener != null) {
            showListener.onAdDismissed(adName);
        }
    }
}
