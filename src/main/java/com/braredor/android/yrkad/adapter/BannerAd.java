/*
 * Runs one banner ad attempt at a time inside a caller's container. loadAndShow resets all
 * per-attempt state and starts a timeout on the WeakHandler. The priority callback then fills the
 * request channel list and today's exposure plan list, and loopShowAd walks the plans in order,
 * showing the first channel it finds loaded or waiting on one still loading. A final-check message
 * shortly before the timeout stops the waiting and rescans every plan, and the timeout message
 * cancels the attempt unless an ad is already showing. The ending paths reach handleCancel, which
 * clears maps, listeners and pending messages and uploads the log once per attempt.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.cache.BannerAdCache;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.LogInfo;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.model.splash.ChannelRequestPriority;
import com.braredor.android.yrkad.model.splash.ExposureChannelStatus;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.model.splash.ExposurePlanSimple;
import com.braredor.android.yrkad.model.splash.PriorityRuleInfo;
import com.braredor.android.yrkad.model.splash.SplashPriorityResponse;
import com.braredor.android.yrkad.model.splash.TestData;
import com.braredor.android.yrkad.net.HttpResponseCallback;
import com.braredor.android.yrkad.newui.banner.BannerChannel;
import com.braredor.android.yrkad.newui.banner.listener.BannerADLoadListener;
import com.braredor.android.yrkad.newui.banner.listener.BannerADShowListener;
import com.braredor.android.yrkad.newui.banner.listener.BannerAdListener;
import com.braredor.android.yrkad.newui.listener.AppActiveListener;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.JsonUtil;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.view.CircularImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 负责banner广告的展示以及各渠道管理
 */
@Deprecated
public class BannerAd implements WeakHandler.MessageCallback {

    /**
     * 默认请求最大时间6秒
     */
    protected static final long DEFAULT_COST_TIME = 6000L;
    /**
     * 默认展示时长
     */
    protected static final int DEFAULT_SHOW_DURING = 6;
    /**
     * 接口设置最短的请求超时时间，避免冲突，防止设置太短
     */
    protected static final long MIN_COST_TIME = Environments.isDebugEnv() ? 200: 1000;
    /**
     * 最终检测的消息标识
     */
    protected static final int MSG_FINAL_CHECK = 9999 - 911;
    /**
     * 超时的消息
     */
    protected static final int MSG_TIMEOUT = 9999 - 900;
    /**
     * 无法展示的错误，没有请求到列表，获取失败
     */
    private final static int NOT_PRESENT_NO_AD = 1;
    /**
     * 无法展示的错误，有请求到列表，但没有任何广告展示，或者展示失败
     */
    private final static int NOT_PRESENT_ERROR = 2;
    /**
     * 无法展示的错误，时间超时
     * 指的是展示间隔时间到了，但未找到可用的广告
     */
    private final static int NOT_PRESENT_TIMEOUT = 3;
    /**
     * 无法展示的错误，cancel主动调用取消
     */
    private final static int NOT_PRESENT_CANCEL = 4;

    /**
     * 暴露计划获取中
     */
    private final static int FETCH_EXPOSURE_LOADING = 1;
    /**
     * 暴露计划获取成功
     */
    private final static int FETCH_EXPOSURE_OK = 2;
    /**
     * 暴露计划获取失败
     */
    private final static int FETCH_EXPOSURE_FAIL = 3;
    /**
     * 未获取暴露计划
     */
    private final static int FETCH_EXPOSURE_NO = 0;

    /**
     * 底栏广告
     */
    public final static int BANNER_POSITION_GALLERY = 10;
    /**
     * 确认界面广告
     */
    public final static int BANNER_POSITION_CONFIRM = 11;
    /**
     * 编辑界面广告
     */
    public final static int BANNER_POSITION_STICKER = 12;
     /**
     * iconB广告
     */
    public final static int BANNER_POSITION_ICON = 13;
    /**
     * 设计图广告
     */
    public final static int BANNER_POSITION_CI = 14;

    /**
     * 编辑封面界面广告
     */
    public final static int BANNER_POSITION_EDIT_IMAGE_CI = 15;
    /**
     * 视频封面界面广告
     */
    public final static int BANNER_POSITION_EDIT_VIDEO_CI = 16;

    /**
     * 距离超时结束剩余数值
     */
    private static final int FINAL_CHECK_REMAIN_TIME = 100;

    /**
     * Position in todayExposurePlanList that loopShowAd is examining. loadAndShow and the final
     * check reset it to 0, loopShowAd(true) advances it, and it is turned into the String key of
     * currentExposureMap.
     */
    private int currentExposureIndex;
    /**
     * banner 位置
     */
    protected int bannerAdPosition = BANNER_POSITION_GALLERY;

    /**
     * Container passed to loadAndShow; ad views, the icon placeholder and removeAdLayout all act
     * on it, and it stays set after a cancel.
     */
    protected ViewGroup adContainer;

    /**
     * Created once in the constructor with this instance as callback, so timeout and final-check
     * messages come back through handleMsg; resetStatus and setFetchDelayInner remove every
     * pending message on it.
     */
    protected WeakHandler weakHandler;

    /**
     * 在获取列表中或者预加载中的广告
     */
    final protected Map<String, BannerChannelItem> aheadLoadingMap = new HashMap<>(8);

    /**
     * 即时请求的暴露计划对应的广告数据
     * K:暴露计划索引
     * V:广告
     * int in {@link String#valueOf(int)} to String
     */
    private Map<String, BannerChannelItem> currentExposureMap;

    /**
     * 最大请求耗时（毫秒），超时后取消广告
     */
    protected long maxCostTime = DEFAULT_COST_TIME;

    /**
     * 超时计时的起始时间
     */
    protected long allowShowStartTime;

    /**
     * Returned as is by getADLoadListener; handleCancel resets it to null together with the show
     * listener.
     */
    private BannerADLoadListener ADLoadListener;
    /**
     * Built lazily by getADShowListener. Its callbacks drive the showing flag, retries after show
     * errors and closing, and handleCancel drops it so the next attempt builds a fresh one.
     */
    private BannerADShowListener ADShowListener;

    /**
     * 是否正在显示广告
     */
    protected boolean showing;
    /**
     * 是否已显示广告，用于前段视图用于广告结束时的判断
     */
    protected boolean adAppearing;
    /**
     * 是否已取消
     */
    protected boolean canceled;
    /**
     * 是否正在加载日志
     * 为解决消息重复调用时，转入后台再回前台会触发2次以上数据上报
     */
    private boolean logUploading;
    /**
     * 是否允许展示广告
     */
    protected boolean canShow;
    /**
     * 是否需要等待渠道加载完成，final check 时置为false
     */
    protected volatile boolean needWaitLoad;
    /**
     * 是否已调用关闭广告
     */
    private boolean hasCalledDismiss;
    /**
     * 是否允许继续加载下一个优先级的渠道
     */
    private boolean canLoadNextPriority = true;
    /**
     * 是否已上传未显示日志
     */
    private boolean hasLogedForNoPresent;
    /**
     * 首页广告填充持有者的图标
     */
    protected int iconBannerHolderRes = 0;
    /**
     * 首页广告填充持有者的标题
     */
    protected String iconTitleHolder;
    /**
     * 调用方传入的超时时间
     */
    private long fetchDelay;
    protected BannerAdListener adListener;
    /**
     * 优先级接口回调
     */
    private HttpResponseCallback<SplashPriorityResponse> httpResponseCallback;

    /**
     * The listener is passed to YrkAdSDK inside this weak reference, while appActiveListenerInner
     * holds the strong reference that keeps the listener reachable as long as this object lives.
     * handleCancel and illegalRelease unregister it and set it to null.
     */
    private WeakReference<AppActiveListener> appActiveListener;

    /**
     * 用于弱引用
     */
    private AppActiveListener appActiveListenerInner = new AppActiveListener() {

        @Override
        public final void onActiveChange(boolean isActive) {
            // Forwards the change only to channels already bound to exposure plans; it neither
            // resets nor cancels this attempt.
            onAppActiveChange1(isActive);

            // On going to the background, a delayed log upload (100L) is requested from
            // LogCollector.
            if (!isActive) {
                LogCollector.INS.delayUpload(100L);
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            // Acts only when the destroyed activity is the one this attempt is attached to; see
            // onActivityDestroy.
            onActivityDestroy(activity);
        }
    };

    /**
     * 展示时长
     */
    private int showDuring = 6;
    /**
     * 开始请求的时间
     */
    protected long bannerStartTime;
    /**
     * 当前请求的优先级索引
     */
    private int currentPriorityIndex = -1;
    /**
     * Request channels with their priorities, taken from BannerAdCache when the priority request
     * starts. loadNextPriorityChannel picks from it level by level, and the same list object is
     * put into every log record.
     */
    protected List<ChannelRequestPriority> allRequestChannelList;

    /**
     * Priority values derived from allRequestChannelList by PriorityRuleInfo.getAllPriority;
     * currentPriorityIndex walks it, and a null array counts as zero levels.
     */
    private Integer[] requestPriorityArray;

    /**
     * 即时请求的广告暴露计划
     */
    private List<ExposurePlan> todayExposurePlanList;

    /**
     * 获取暴露计划状态：0未开始，1加载中，2加载成功，3加载失败
     */
    protected int fetchExposureStatus;
    /**
     * Activity resolved from the container's context. canContinue and the final check require it
     * to be alive, and onActivityDestroy compares against it by identity.
     */
    protected Activity attachActivity;

    /**
     * final check 阶段加载失败的渠道数
     */
    private int failedCountForNotWait;

    public BannerAd() {
        // Created once here; later code only clears this map, so one map instance serves every
        // attempt of this object.
        currentExposureMap = new HashMap<>(8);
        // The handler gets this object as its MessageCallback, which is how handleMsg receives
        // MSG_TIMEOUT and MSG_FINAL_CHECK.
        weakHandler = new WeakHandler(this);
    }

    /**
     * 传入父容器显示广告
     *
     * @param adContainer 父容器，显示广告的容器
     */
    public void loadAndShow(@NonNull ViewGroup adContainer) {
        // The 1500 ms default only becomes maxCostTime once onRequestStart calls setFetchDelay;
        // until then the provisional timer from loadAndShow applies.
        loadAndShow(adContainer, null, 1500L);
    }

    /**
     * 传入父容器显示广告
     *
     * @param adContainer 父容器，显示广告的容器
     * @param fetchDeal   超时时间
     */
    public void loadAndShow(@NonNull ViewGroup adContainer, long fetchDeal) {
        loadAndShow(adContainer, null, fetchDeal);
    }

    /**
     * 传入父容器显示广告
     *
     * @param adContainer 父容器，显示广告的容器
     * @param channels    渠道列表
     */
    public void loadAndShow(@NonNull ViewGroup adContainer, List<String> channels) {
        loadAndShow(adContainer, channels, 1500L);
    }

    /**
     * 传入容器，重置状态并开始超时计时
     *
     * @param adContainer 父容器，显示广告的容器
     * @param channels    渠道列表
     * @param fetchDelay  接口请求的超时时间
     */
    public void loadAndShow(@NonNull ViewGroup adContainer, List<String> channels, long fetchDelay) {
        // The explicit check makes a null container fail at the call site, because the @NonNull
        // annotation is not enforced at runtime.
        if (adContainer == null) {
            throw new NullPointerException("ad container not allowed null!");
        }
        // Without an activity the attempt ends through onBannerError, which clears the container,
        // logs code 2 and runs handleCancel.
        Activity activity = CommonUtils.getActivity(adContainer.getContext());
        KLog.d("getActivity is " + activity);
        if (activity == null) {
            onBannerError("" , -1 , "activity is null !");
            return;
        }
        // A second call while an ad is visible is ignored, so the running attempt and its state
        // stay untouched.
        if (showing) {
            KLog.e("banner ad is showing! not allowed next show");
            return;
        }
        // Old children are removed before reuse so that a previous ad or icon placeholder does not
        // remain under the new one.
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        this.adContainer = adContainer;

        attachActivity = activity;

        // Marks the plan request as in flight. fetchExposureOk stays false until the priority
        // callback stores a non-empty plan list, so canContinue blocks any scan before then.
        fetchExposureStatus = FETCH_EXPOSURE_LOADING;
        // Registers for foreground, background and activity-destroy events; handleCancel removes
        // the registration again.
        YrkAdSDK.INS.addAppActiveListener(getAppActiveListener());
        // Every per-attempt field is reset here so one BannerAd can be reused after handleCancel;
        // currentPriorityIndex of -1 makes the first loadNextPriorityChannel call start at array
        // index 0.
        this.aheadLoadingMap.clear();
        this.currentExposureMap.clear();
        this.currentPriorityIndex = -1;
        this.currentExposureIndex = 0;
        this.failedCountForNotWait = 0;

        // canShow stays false until setFetchDelay runs from onRequestStart.
        this.canShow = false;
        this.canceled = false;
        this.logUploading = false;
        this.adAppearing = false;
        // While needWaitLoad is true, loading channels are waited for; MSG_FINAL_CHECK switches it
        // off for the rest of the attempt.
        this.needWaitLoad = true;
        this.hasCalledDismiss = false;
        this.canLoadNextPriority = true;
        this.hasLogedForNoPresent = false;

        // Nulling the plan list and the priority array keeps a previous attempt's lists from being
        // walked before the new response arrives.
        this.requestPriorityArray = null;
        this.todayExposurePlanList = null;

        // bannerStartTime also serves as the batch number in every log record of this attempt.
        bannerStartTime = System.currentTimeMillis();
        this.fetchDelay = fetchDelay;
        printLoadStart();
        // Starts a provisional timeout with the current maxCostTime (6000 ms on a fresh instance,
        // or whatever an earlier attempt's setFetchDelay left) until onRequestStart restarts it
        // with fetchDelay.
        setFetchDelayInner(maxCostTime);
        BannerAdCache.get().resetLog();
        // Debug log only; getNameByAdPosition yields an empty string for positions 14 to 16.
        BannerAdCache.get().appendLog("开本次请求" + getNameByAdPosition(bannerAdPosition));
    }

    /**
     * 判断是否可以继续
     *
     * @return true 继续，false 停止
     */
    private boolean canContinue() {
        boolean activityExist;
        // timeout() is evaluated once and reused for both the debug log and the result.
        boolean isTimeout = timeout();
        // A finishing activity counts as gone just like a destroyed one.
        activityExist = attachActivity != null && !attachActivity.isDestroyed() && !attachActivity.isFinishing();
        if (Environments.logEnable()) {
            DebugLog2.log(new StringBuilder("judge status," +
                    "canShow:" + canShow +
                    " , canceled:" + canceled +
                    " , fetchExposureOk:" + fetchExposureOk() +
                    " , showing:" + showing +
                    " , timeout:" + isTimeout +
                    " , activityExist:") , activityExist);
        }

        // The showing flag is not part of this test; loopShowAd checks it separately before
        // calling here.
        return !isTimeout && !canceled && fetchExposureOk() && activityExist;
    }

    /**
     * 检查预加载队列中的渠道
     *
     * @param channelItem    当前show的渠道
     * @param exposureIndex 当前想显示渠道的索引
     */
    private void checkAheadLoadingMap(@NonNull BannerChannelItem channelItem, int exposureIndex) {
        String channelName = channelItem.getChannelName();
        String exposureIndexKey = String.valueOf(exposureIndex);
        // A channel preloaded during the priority phase may already be ready; showChannel binds it
        // to this plan index and starts it unless an ad is showing.
        if (channelItem.isLoaded()) {
            KLog.d(channelName + " find from loading map, can show,so start show");
            BannerAdCache.get().appendLog(channelName + "渠道已在请求队列加载好，允许展示?" + !showing);

            showChannel(exposureIndex, channelItem);
        } else if (channelItem.isLoading()) {
            KLog.d(channelName + " find from loading map,is loading,need wait?" + needWaitLoad);
            BannerAdCache.get().appendLog(channelName + "渠道正在加载中，需要等待" + needWaitLoad);

            currentExposureMap.put(exposureIndexKey, channelItem);
            channelItem.markExposing();

            if (!needWaitLoad) {
                loopShowAd(true);
            }
        } else if (channelItem.isShowing()) {
            KLog.d("channel " + channelName + " in loading map,and it is showing,,Theoretically impossible!!!");
            currentExposureMap.put(exposureIndexKey, channelItem);
            channelItem.markExposing();
        } else {
            KLog.d(channelName + " find from loading map,is load fail,so go to next");
            BannerAdCache.get().appendLog(channelName + "渠道加载失败，准备加载下一个渠道");
            failedCountForNotWait++;
            loopShowAd(true);
        }
    }

    /**
     * 最终检测需要检测列表所有可用的渠道
     * 重置索引，依次检测可以开展的渠道
     */
    private void checkAvailableChannel() {
        // Final check restarts the scan only when no ad is showing and the attempt is not
        // canceled. needWaitLoad is already false, so loopShowAd counts failures from index 0:
        // three plans whose channels all failed give a count of 3 and end the attempt.
        boolean canLoopShow = !showing && !canceled;
        KLog.d("check available channel,before exposure index:" + currentExposureIndex + ",can loop show?" + canLoopShow);
        BannerAdCache.get().appendLog("所有渠道进行下一轮final check,可以进行？" + canLoopShow);

        if (canLoopShow) {
            // Reset to 0 and call with false so that plan 0 is rechecked rather than skipped.
            currentExposureIndex = 0;
            loopShowAd(false);
        }
    }

    /**
     * 检测曝光队列中当前索引的渠道
     *
     * @param currentAd      当前播放的渠道
     * @param exposureIndex 当前播放的渠道索引
     */
    private void checkCurrentExposureMap(@NonNull BannerChannelItem currentAd, int exposureIndex) {
        String channelName = currentAd.getChannelName();
        // A channel bound to this index earlier that has finished loading is shown now.
        if (currentAd.isLoaded()) {
            KLog.d(channelName + " is load ok ,so start show");
            BannerAdCache.get().appendLog(channelName + "渠道已在曝光队列加载好，允许展示?" + !showing);

            showChannel(exposureIndex, currentAd);
        } else if (currentAd.isLoadFailed()) {
            KLog.d(channelName + " is load fail ,go next");
            BannerAdCache.get().appendLog(channelName + "渠道加载失败，加载下一个渠道");
            failedCountForNotWait++;
            loopShowAd(true);
        } else if (currentAd.isNotLoaded()) {
            KLog.d(channelName + " not load,need start load?" + needWaitLoad + ",Theoretically impossible!!!");
            BannerAdCache.get().appendLog(channelName + "渠道未加载好，需要进行加载?" + needWaitLoad);
            if (needWaitLoad) {
                currentAd.markExposing();
                getADLoadListener();
                currentAd.loadAd();
            } else {
                failedCountForNotWait++;
                loopShowAd(true);
            }
        } else {
            // This local flag shadows the showing field and reads the channel's own state.
            boolean showing = currentAd.isShowing();
            // A loading channel is waited for while needWaitLoad holds; in final check it is
            // skipped but not counted as failed, so the scan can finish without giving up. A
            // showing channel never triggers a move on here.
            boolean okNext = !showing && !needWaitLoad;
            KLog.d(channelName + " channel is loading or showing,is showing:" + showing + ",need wait?" + okNext);
            BannerAdCache.get().appendLog(channelName + "渠道正在" + (showing ? "展示" : "加载") + "中，检查下一个渠道?" + okNext);
            if (okNext) {
                loopShowAd(true);
            }
        }


    }

    /**
     * 移除广告并取消
     *
     * @param isTimeoutType 取消原因
     * @param msg           广告标识
     */
    private void closeAd(String isTimeoutType, String msg) {
        // Views are cleared first so the container is empty whatever handleCancel does next.
        removeAdLayout();
        if (!hasCalledDismiss) {
            //前端未调用过dismiss
            hasCalledDismiss = true;
        }
        // handleCancel resets the flags, clears both maps and unregisters the listeners; the
        // reason string is only logged.
        handleCancel(isTimeoutType);
    }

    /**
     * 渠道不存在时，直接检查下一个暴露计划
     *
     * @param exposurePlan 当前暴露计划
     * @param show         当前暴露计划索引
     */
    private void createChannelIfNeeded(@NonNull ExposurePlan exposurePlan, int show) {
        // Reached only while needWaitLoad is true. The plan's channel id is logged and the scan
        // advances to the next plan without counting a failure.
        String channelId = exposurePlan.getChannelId();
        KLog.d(channelId + " channel not preload ,so create,need wait?" + needWaitLoad);
        ChannelRequestPriority payload = new ChannelRequestPriority();
        payload.setChannelId(channelId);
        payload.setPriority(1);
        payload.getChannelId();
        payload.getPriority();
        KLog.d(channelId + " not found channel,so show next");
        BannerAdCache.get().appendLog(channelId + "渠道不存在，准备去加载下一个渠道");
        loopShowAd(true);
    }

    /**
     * 是否获取接口{@link #fetchExposureStatus}
     *
     * @return true 已获取
     */
    private boolean fetchExposureFinish() {
        // True for both outcomes of the plan request (OK and FAIL); loading and not-started return
        // false, which lets priority preloading continue.
        return FETCH_EXPOSURE_FAIL == fetchExposureStatus || FETCH_EXPOSURE_OK == fetchExposureStatus;
    }

    /**
     * 获取接口状态正常
     *
     * @return true 获取成功
     */
    private boolean fetchExposureOk() {
        // Only a response with at least one plan sets this status (see onOk).
        return FETCH_EXPOSURE_OK == fetchExposureStatus;
    }

    /**
     * 广告加载监听器
     *
     * @return BannerADLoadListener
     */
    private BannerADLoadListener getADLoadListener() {
        return ADLoadListener;
    }

    /**
     * 广告展示的监听器
     *
     * @return BannerADShowListener
     */
    private BannerADShowListener getADShowListener() {
        // Created once per attempt and cached until handleCancel sets the field to null.
        if (ADShowListener == null) {
            ADShowListener = new BannerADShowListener() {
                @Override
                public boolean onAdClick(String planId, int adType, @Nullable String clickExtra, @Nullable WxLaunchMiniProgram wxLaunchMiniProgram) {
                    BannerAdCache.get().appendLog(planId + " onADClicked，点击，type：" + adType);
                    return false;
                }

                @Override
                public void onAdDismissed(String planId) {
                    BannerAdCache.get().appendLog(planId + " onADFinish 展示广告结束");
                    // Normal end of a shown ad: showing and canShow are cleared, and
                    // hasLogedForNoPresent is set so that no later path in this attempt writes a
                    // not-present record.
                    showing = false;
                    canShow = false;
                    hasLogedForNoPresent = true;

                    closeAd("ad show complete", planId);
                }

                @Override
                public boolean onAdError(String planId, int adType, String message) {
                    BannerAdCache.get().appendLog(planId + " 展示广告失败,原因:" + message + ",canceled:" + canceled);
                    // In the background no retry is made: the error is logged with code 2 and the
                    // attempt is closed.
                    if (!YrkAdSDK.INS.isAppInForeground()) {
                        logNoPresent(2, getExposureChannelStatusJson());
                        closeAd("adsdk occurred error in background", planId);
                        return false;
                    }

                    // Clearing showing lets loopShowAd proceed, since it returns early while
                    // showing is true.
                    showing = false;
                    adAppearing = false;
                    int exposureSize = 0;
                    if (todayExposurePlanList != null) {
                        exposureSize = todayExposurePlanList.size();
                    }
                    KLog.e("onADError:" + message + ",exposurePlanSize:" + exposureSize + ",currentExposureIndex:" + currentExposureIndex);
                    // Example: with 3 plans, an error at index 2 still calls loopShowAd(true),
                    // which moves to index 3, finds no plan and ends or waits there; only an index
                    // outside 0 to 2 reaches onBannerError.
                    if (currentExposureIndex >= 0 && currentExposureIndex < exposureSize) {
                        loopShowAd(true);
                    } else {
                        onBannerError(planId, adType, message);
                        // This is the only path on which the callback returns true.
                        return true;
                    }

                    return false;
                }

                @Override
                public void onAdExposure(String planId, int adType) {
                    // Exposure is the point at which the ad counts as showing; from here on
                    // cancel() refuses and MSG_TIMEOUT leaves the ad in place.
                    showing = true;
                    BannerAdCache.get().appendLog(planId + " onADExposure 曝光,adType:" + adType);
                    LogCollector.INS.delayUpload(800L);
                }

                @Override
                public void onAdPresent(String planId, int adType) {
                    // Fill is only logged; showing is set on exposure, not here.
                    BannerAdCache.get().appendLog(planId + " onADPresent 填充,adType:" + adType);
                }
            };
        }
        return ADShowListener;
    }

    private WeakReference<AppActiveListener> getAppActiveListener() {
        // Wraps appActiveListenerInner once and reuses that reference until handleCancel or
        // illegalRelease set it to null, so the add and remove calls on YrkAdSDK receive the same
        // object.
        if (appActiveListener == null) {
            appActiveListener = new WeakReference<>(appActiveListenerInner);
        }
        return appActiveListener;
    }

    /**
     * 获取广告取消的日志信息
     *
     * @param isUserCancel 是否取消成功
     * @param describe     取消原因
     * @return 日志信息
     */
    private LogInfo.AdInfo getCancelLogInfo(boolean isUserCancel, String describe) {
        // Cancel record sharing the batch number and lists of the other records; flag tells
        // whether the cancel took effect.
        LogInfo.AdInfo info = new LogInfo.AdInfo();
        info.batchNo = String.valueOf(bannerStartTime);
        info.adType = LogCollector.getAdTypeString(bannerAdPosition);
        info.appTimeout = String.valueOf(maxCostTime);
        info.describe = describe;
        info.flag = isUserCancel;
        info.requestList = allRequestChannelList;
        info.exposureList = getThisExposurePriorityListForLog();
        // Elapsed time since loadAndShow, so a cancel 2300 ms after start logs "2300".
        long timeUsed = System.currentTimeMillis() - bannerStartTime;
        info.timeUsed = String.valueOf(timeUsed);
        return info;
    }

    private int getChannelFromLoad(String channelId) {
        // 4001 is returned when the id is empty or the channel was never preloaded; otherwise the
        // preloaded item's own status is reported.
        int status = 4001;
        if (!TextUtils.isEmpty(channelId) && aheadLoadingMap.size() > 0) {
            BannerChannelItem adChannelItem = aheadLoadingMap.get(channelId);
            if (adChannelItem != null) {
                status = adChannelItem.getChannelStatus();
            }
        }
        return status;
    }

    /**
     * 已检查过的暴露计划对应渠道的状态
     *
     * @return 状态列表的json
     */
    private String getExposureChannelStatusJson() {
        // Builds the status list in two passes: first every channel bound to a plan index, then
        // every plan from 0 through currentExposureIndex that is not yet listed, using its preload
        // status.
        List<ExposureChannelStatus> resultList = new ArrayList<>(8);
        if (currentExposureMap != null && currentExposureMap.size() > 0) {
            Set<Map.Entry<String, BannerChannelItem>> entries = currentExposureMap.entrySet();
            for (Map.Entry<String, BannerChannelItem> entry : entries) {
                if (entry == null || entry.getValue() == null) {
                    continue;
                }
                BannerChannelItem channelItem = entry.getValue();
                ExposurePlan exposurePlan = channelItem.getExposurePlan();
                if (exposurePlan != null) {
                    ExposureChannelStatus channelStatus = new ExposureChannelStatus();
                    channelStatus.planId = exposurePlan.getPlanId();
                    channelStatus.channelId = exposurePlan.getChannelId();
                    // Channels for which notUseSdk is true report their own status; all others are
                    // reported as 4.
                    channelStatus.status = BannerChannel.notUseSdk(channelItem.getChannelName()) ?
                            channelItem.getChannelStatus() : 4;
                    resultList.add(channelStatus);
                }
            }
        }

        if (todayExposurePlanList != null && todayExposurePlanList.size() > 0) {
            KLog.e("===currentExposureIndex:" + currentExposureIndex + ",todayExposurePlan size:" + todayExposurePlanList.size());
            // Runs to currentExposureIndex inclusive but stops at the end of the list, since the
            // index can be one past the last plan: 3 plans with index 3 checks plans 0, 1 and 2.
            for (int i = 0; i <= currentExposureIndex; i++) {
                if (i >= todayExposurePlanList.size()) {
                    break;
                }
                ExposurePlan exposurePlan = todayExposurePlanList.get(i);
                if (exposurePlan != null) {
                    // Matching uses both channel id and plan id, so the same channel under two
                    // plans is listed twice.
                    if (!hasAddToStatus(exposurePlan, resultList)) {
                        ExposureChannelStatus channelStatus = new ExposureChannelStatus();
                        channelStatus.planId = exposurePlan.getPlanId();
                        channelStatus.channelId = exposurePlan.getChannelId();
                        channelStatus.status = getChannelFromLoad(exposurePlan.getChannelId());
                        resultList.add(channelStatus);

                        KLog.e("exposurePlan channel:" + exposurePlan.getChannelId() + ",planId:" + exposurePlan.getPlanId() + " load fail,so add to not present");
                    } else {
                        KLog.d("exposurePlan channel:" + exposurePlan.getChannelId() + ",planId:" + exposurePlan.getPlanId() + " has add to not present");
                    }
                }
            }
        }

        return JsonUtil.toJson(resultList);
    }

    private long getFinalCheckTime() {
        // Final check is scheduled FINAL_CHECK_REMAIN_TIME (100 ms) before the timeout, so
        // maxCostTime 1500 gives 1400 ms; in debug with the test override the margin comes from
        // TestData.
        long finalTime = maxCostTime - FINAL_CHECK_REMAIN_TIME;
        if (Environments.isDebugEnv() && BannerAdCache.get().getTestData().isAllowFinalCheck()) {
            finalTime = maxCostTime - BannerAdCache.get().getTestData().getFinalCheckRemain();
        }
        // Negative values clamp to 0: maxCostTime 1000 with a test remain of 1200 gives 0, so the
        // final-check message is posted without delay.
        return finalTime > 0 ? finalTime : 0;
    }

    /**
     * 优先级接口的回调
     *
     * @return 回调
     */
    private HttpResponseCallback<SplashPriorityResponse> getHttpResponseCallback() {
        if (httpResponseCallback == null) {
            // Raw-typed anonymous callback, so onOk receives Object and casts it; created lazily
            // and dropped by handleCancel.
            httpResponseCallback = new HttpResponseCallback() {

                @Override
                public void onStart(PriorityRuleInfo priorityRuleInfo, String requestId) {
                    super.onStart(priorityRuleInfo, requestId);

                    // At request start the request channel list becomes known; onRequestStart then
                    // begins preloading and restarts the timer.
                    BannerAd.this.onRequestStart(priorityRuleInfo, requestId);
                }

                @Override
                public void onFail(int code, String message) {
                    // Failure ends the attempt: status FAIL, a not-present record with code 1,
                    // then onNoAdLoad.
                    fetchExposureStatus = FETCH_EXPOSURE_FAIL;
                    logNoPresent(NOT_PRESENT_NO_AD, message);
                    BannerAdCache.get().getTestData().setThisExposurePriority("");
                    if (Environments.logEnable()) {
                        KLog.d("===request1 api cost " + (System.currentTimeMillis() - bannerStartTime));
                        BannerAdCache.get().appendLog("广告接口请求失败，耗时:" + (System.currentTimeMillis() - bannerStartTime));
                    }
                    // onNoAdLoad calls logNoPresent again, but hasLogedForNoPresent turns that
                    // second call into a no-op, so the code 1 record is the one kept.
                    onNoAdLoad("request banner priority data fail,code:" + code + "，message:" + message);
                }

                @Override
                public void onOk(Object o) {
                    SplashPriorityResponse response = (SplashPriorityResponse) o;
                    BannerAdCache.get().getTestData().setThisExposurePriority("");
                    if (response != null) {
                        // Debug self-test mode appends the cached test plans after the server
                        // plans, creating a list if the response had none.
                        if (Environments.isDebugEnv() && BannerAdCache.get().getTestData().isForSelfTestChannel()) {
                            KLog.d("is forSelfTestChannel");
                            todayExposurePlanList = response.getTodayExposurePlan();
                            if (todayExposurePlanList == null) {
                                todayExposurePlanList = new ArrayList<>();
                            }
                            todayExposurePlanList.addAll(BannerAdCache.get().getTestExposurePlan());
                        } else {
                            KLog.d("not forSelfTestChannel");
                            todayExposurePlanList = response.getTodayExposurePlan();
                        }

                        printTodayExposurePriority();

                        // An empty plan list is treated like a failed request: status FAIL and a
                        // code 1 not-present record.
                        fetchExposureStatus = todayExposurePlanList != null && todayExposurePlanList.size() > 0 ?
                                FETCH_EXPOSURE_OK : FETCH_EXPOSURE_FAIL;
                        boolean isFetchOk = fetchExposureOk();
                        if (Environments.logEnable()) {
                            KLog.d("today has banner ad?" + isFetchOk);
                            BannerAdCache.get().appendLog("广告接口请求成功，耗时:" + (System.currentTimeMillis() - bannerStartTime) + ",是否有曝光计划：" + (todayExposurePlanList != null && todayExposurePlanList.size() > 0) + "，原因：" + response.getMsg());
                        }
                        if (isFetchOk) {
                            // The timer may have fired during the request; canContinue rejects a
                            // timed-out, canceled or dead-activity attempt, which is logged with
                            // code 3.
                            if (canContinue()) {
                                // false keeps currentExposureIndex at 0, so the scan starts with
                                // the first plan.
                                BannerAd.this.loopShowAd(false);
                            } else {
                                logNoPresent(NOT_PRESENT_TIMEOUT, getExposureChannelStatusJson());
                                onNoAdLoad("time out or activity destroyed");
                            }
                        } else {
                            logNoPresent(NOT_PRESENT_NO_AD, "noad");
                            onNoAdLoad("no banner exposure plan data");
                        }
                    } else {
                        // A null response is handled like an empty plan list.
                        fetchExposureStatus = FETCH_EXPOSURE_FAIL;
                        logNoPresent(NOT_PRESENT_NO_AD, "noad");
                        if (Environments.isDebugEnv()) {
                            BannerAdCache.get().appendLog("广告接口请求成功，耗时:" + (System.currentTimeMillis() - bannerStartTime) + ",是否有曝光计划：无" + "，原因：返回值为空");
                        }
                        onNoAdLoad("no banner priority response data");
                    }
                }
            };
        }
        return httpResponseCallback;
    }

    /**
     * 获取该banner 广告的名称
     *
     * @param bannerAdPosition 广告位
     * @return 名称，未知广告位为空串
     */
    private String getNameByAdPosition(int bannerAdPosition) {
        // Used only for the debug log; positions 14, 15 and 16 and unknown values give an empty
        // string.
        String result = "";
        switch (bannerAdPosition) {
            case BANNER_POSITION_GALLERY:
                result = "Gallery";
                break;
            case BANNER_POSITION_CONFIRM:
                result = "Confirm";
                break;
            case BANNER_POSITION_STICKER:
                result = "Sticker_Banner";
                break;
            case BANNER_POSITION_ICON:
                result = "Icon_Banner";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 暴露计划是否已添加到状态列表
     *
     * @param exposurePlan 暴露计划
     * @param resultList   状态列表
     * @return true 已添加，暴露计划为空时也为true
     */
    private boolean hasAddToStatus(ExposurePlan exposurePlan, List<ExposureChannelStatus> resultList) {
        // A null plan is reported as already present, so the caller skips it.
        if (exposurePlan == null) {
            return true;
        }
        if (resultList != null && resultList.size() > 0) {
            for (ExposureChannelStatus channelStatus : resultList) {
                if (channelStatus != null && TextUtils.equals(channelStatus.channelId, exposurePlan.getChannelId()) &&
                        TextUtils.equals(channelStatus.planId, exposurePlan.getPlanId())) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * 加载下一个优先级的广告渠道
     */
    private void loadNextPriorityChannel() {
        // Preloading by priority stops once the plan request has finished, on cancel, or after a
        // channel that forbids further levels.
        boolean isFetchFinish = fetchExposureFinish();
        if (canceled || isFetchFinish || !canLoadNextPriority) {
            DebugLog2.log(new StringBuilder("loadNextPriorityChannel not need load next priority channel,canceled:" + canceled + ",fetchFinished:" + isFetchFinish + ",canLoadNextPriority:"), canLoadNextPriority);
            return;
        }
        // Moves to the next level; from the initial -1 the first call uses index 0.
        currentPriorityIndex++;
        IntDebugLog.log(new StringBuilder("loadNextPriorityChannel,currentPriorityIndex:"), currentPriorityIndex);
        int prioritySize = requestPriorityArray != null ? requestPriorityArray.length : 0;
        if (currentPriorityIndex >= prioritySize) {
            KLog.d("no request priority no longer,currentPriorityIndex:" + currentPriorityIndex + ",allSize:" + prioritySize);
            return;
        }
        if (allRequestChannelList == null || allRequestChannelList.isEmpty()) {
            KLog.d("allRequestChannelList is null,so end request load");
            return;
        }
        List<ChannelRequestPriority> currentRequestChannelList;
        currentRequestChannelList = new ArrayList<>(8);
        int priorityId = 1;
        // Levels that add no new channel are skipped within the same call. Example: priorities [1,
        // 2] where every level-1 channel is already in aheadLoadingMap; level 1 adds nothing, the
        // index becomes 1 and level 2 is tried.
        while (canLoadNextPriority && !canceled && currentPriorityIndex < prioritySize && currentRequestChannelList.isEmpty()) {
            priorityId = requestPriorityArray[currentPriorityIndex];
            KLog.d("try load channel, currentPriorityIndex:" + currentPriorityIndex + ",priority:" + priorityId);
            for (ChannelRequestPriority requestPriority : allRequestChannelList) {
                if (requestPriority != null) {
                    // Channels already present in aheadLoadingMap are not added again.
                    if (priorityId == requestPriority.getPriority() && !aheadLoadingMap.containsKey(requestPriority.getChannelId())) {
                        //判断是否会重复添加
                        KLog.d("add request channel:" + requestPriority.getChannelId() + ",priority:" + requestPriority.getPriority());
                        currentRequestChannelList.add(requestPriority);
                        // Once such a channel joins the current level, canLoadNextPriority stays
                        // false for the rest of this attempt, though the rest of the current level
                        // is still collected.
                        if (BannerChannel.notAllowedRequestNext(requestPriority.getChannelId())) {
                            //该渠道不允许继续请求下一个优先级，停止后面的加载
                            canLoadNextPriority = false;
                            DebugLog2.log(new StringBuilder("loadNextPriorityChannel has naver canLoadNextPriority:"), canLoadNextPriority);
                        }
                    }
                }
            }

            if (currentRequestChannelList.isEmpty()) {
                currentPriorityIndex++;
            }
        }

        // The loop below only reads each collected channel's id and priority; the method then
        // recurses into the next level, so one call keeps walking levels until the array end,
        // cancel or canLoadNextPriority stops it.
        if (!currentRequestChannelList.isEmpty()) {
            KLog.d("now start request priority load is " + priorityId);
            for (ChannelRequestPriority requestPriority : currentRequestChannelList) {
                requestPriority.getChannelId();
                requestPriority.getPriority();
            }
            KLog.d("after create,no load channel,so load next priority");
            loadNextPriorityChannel();
        } else {
            KLog.d("currentRequestChannelList is null,so end request load");
        }
    }

    private void logForAdStartLoad(String describe) {
        // maxCostTime here is still the provisional timeout from loadAndShow, because
        // onRequestStart calls setFetchDelay after this record is built.
        LogInfo.AdInfo info = new LogInfo.AdInfo();
        info.adType = LogCollector.getAdTypeString(bannerAdPosition);
        AdErrorLogger.log(new StringBuilder("bannerAdPosition " + bannerAdPosition + ",srcInfo.adtype:"), info.adType);
        info.describe = describe;
        info.batchNo = String.valueOf(bannerStartTime);
        info.requestList = allRequestChannelList;
        info.exposureList = getThisExposurePriorityListForLog();
        info.appTimeout = String.valueOf(maxCostTime);

        LogCollector.INS.logForBannerAdRequest2(info);
    }

    private void logNoPresent(int notPresentError, String describe) {
        DebugLog2.log(new StringBuilder("===logNoPresent,hasLogedForNoPresent:"), hasLogedForNoPresent);
        // At most one not-present record per attempt: the first caller's code and description win,
        // and loadAndShow clears the flag for the next attempt.
        if (!hasLogedForNoPresent) {
            hasLogedForNoPresent = true;
            LogInfo.AdInfo info = new LogInfo.AdInfo();
            info.adType = LogCollector.getAdTypeString(bannerAdPosition);
            info.batchNo = String.valueOf(bannerStartTime);
            info.appTimeout = String.valueOf(maxCostTime);
            info.describe = describe;
            info.requestList = allRequestChannelList;
            info.exposureList = getThisExposurePriorityListForLog();
            info.errorCode = String.valueOf(notPresentError);
            long timeUsed = System.currentTimeMillis() - bannerStartTime;
            info.timeUsed = String.valueOf(timeUsed);

            // Elapsed time is passed both inside the record and as a separate argument.
            LogCollector.INS.logForBannerAdNotPresent2(info, System.currentTimeMillis() - bannerStartTime);
        }
    }

    /**
     * 核心方法
     * 循环展示各渠道广告，最终有结果判定
     *
     * @param isNextExposure 是否从暴露计划中选择下一个，false 为从当前索引检查
     */
    private synchronized void loopShowAd(boolean isNextExposure) {
        // Synchronized and reentrant: the method calls itself to skip plans, and a Java monitor
        // lets the same thread enter again. A showing ad stops every scan here.
        if (showing) {
            BannerAdCache.get().appendLog("广告正在进行展示，不再进行下一个show检查");
            KLog.d("banner is showing,so not next loopShowAd");
            return;
        }

        boolean canContinue = canContinue();
        if (Environments.logEnable()) {
            KLog.d("prepare to show ad,is showing:" + showing + ",needWaitLoad:" + needWaitLoad + ",currentExposureIndex:" + currentExposureIndex + "，canContinue：" + canContinue);
        }
        int exposureSize = 0;
        if (todayExposurePlanList != null) {
            exposureSize = todayExposurePlanList.size();
        }
        if (!canContinue) {
            // Not-present code is 3 only for a timeout with plans still unchecked, else 2.
            // Example: 4 plans timed out at index 1 gives 3; timed out at index 3, the last plan,
            // gives 2.
            int notPresentError = NOT_PRESENT_ERROR;
            if (timeout() && currentExposureIndex < exposureSize - 1) {
                //只有还有渠道未检查时，才算超时
                notPresentError = NOT_PRESENT_TIMEOUT;
            }
            logNoPresent(notPresentError, getExposureChannelStatusJson());
            onNoAdLoad("not allowed continue");
            return;
        }
        // true advances before checking; false rechecks the current index.
        if (isNextExposure) {
            currentExposureIndex++;
        }
        // When the final check restarts at index 0, failures counted during the waiting phase are
        // discarded.
        if (currentExposureIndex == 0 && !needWaitLoad) {
            //final check 从头开始检查时重置失败计数
            failedCountForNotWait = 0;
        }
        // No plans, or the index has moved past the last plan.
        if (exposureSize <= 0 || currentExposureIndex <= -1 || currentExposureIndex >= exposureSize) {
            // While waiting is allowed, running off the end ends the attempt at once.
            if (needWaitLoad) {
                onNoAdLoad("no ad plan to show anymore,so cancel ad show");
            } else {
                // This local shadows the canShow field, which stays unchanged. In final check the
                // attempt ends only when every plan failed: with 3 plans, 3 failures end it, while
                // 2 failures and one loading channel leave it waiting for that channel or the
                // timeout.
                boolean canShow = failedCountForNotWait >= exposureSize;
                BannerAdCache.get().appendLog("渠道Final Check完毕，无展示的渠道，等待渠道状态?" + !canShow + ",索引:" + currentExposureIndex + ",fail count:" + failedCountForNotWait);
                if (canShow) {
                    onNoAdLoad("no ad plan to show anymore,so cancel ad show");
                } else {
                    KLog.d("final check is finish,but not timeout,so wait");
                }
            }
            return;
        }
        ExposurePlan exposurePlan = todayExposurePlanList.get(currentExposureIndex);
        // A null plan is skipped without being counted as a failure.
        if (exposurePlan == null) {
            KLog.d("exposure plan is null,so prepare to show next plan channel");
            loopShowAd(true);
            return;
        }
        String exposureKey = String.valueOf(currentExposureIndex);
        // A channel already bound to this index takes precedence over the preload map.
        BannerChannelItem currentAd = currentExposureMap.get(exposureKey);
        if (Environments.logEnable()) {
            DebugLog2.log(new StringBuilder(exposurePlan.getChannelId() + " prepare to show exposure plan,currentExposureIndex:" + currentExposureIndex + ",key:" + exposureKey + ",currentAd is null?"), currentAd == null);
        }

        BannerAdCache.get().appendLog("准备展示广告，当前展示索引：" + currentExposureIndex);
        if (currentAd != null) {
            //已关联当前需要show的渠道
            checkCurrentExposureMap(currentAd, currentExposureIndex);
        } else {
            String exposureChannelId = exposurePlan.getChannelId();
            //预加载中广告
            BannerChannelItem loadChannelItem = aheadLoadingMap.get(exposureChannelId);
            // Preloaded items whose isLoadEnded is true fall through to the branch for channels
            // not found.
            if (loadChannelItem != null && !loadChannelItem.isLoadEnded()) {
                checkAheadLoadingMap(loadChannelItem, currentExposureIndex);
            } else {
                //不在加载和展示队列中
                if (needWaitLoad) {
                    // Waiting phase: the scan advances past the missing channel without counting
                    // it.
                    createChannelIfNeeded(exposurePlan, currentExposureIndex);
                } else {
                    BannerAdCache.get().appendLog("在load和show队列中都没有找到" + exposurePlan.getChannelId());
                    // In final check a missing channel counts as failed, so the all-failed test
                    // can still be met.
                    failedCountForNotWait++;
                    loopShowAd(true);
                }
            }
        }
    }

    private void notifyAllChannelCancel() {
        // Cancels every preloaded channel not marked failed, plus the channel bound to the current
        // plan index; channels bound to other indices are not notified.
        if (aheadLoadingMap != null && aheadLoadingMap.size() > 0) {
            Set<Map.Entry<String, BannerChannelItem>> entries = aheadLoadingMap.entrySet();
            for (Map.Entry<String, BannerChannelItem> entry : entries) {
                BannerChannelItem entryValue = entry.getValue();
                if (entryValue != null && !entryValue.isLoadFailed()) {
                    entryValue.onCancel();
                }
            }
        }
        if (currentExposureIndex > -1) {
            BannerChannelItem bannerChannelItem = currentExposureMap.get(String.valueOf(currentExposureIndex));
            if (bannerChannelItem != null && !bannerChannelItem.isLoadFailed()) {
                bannerChannelItem.onCancel();
            }
        }
    }

    private void notifyAllChannelTimeout() {
        // Same selection as notifyAllChannelCancel but calling onTimeout; MSG_TIMEOUT calls it
        // before the layout and maps are cleared.
        if (aheadLoadingMap != null && aheadLoadingMap.size() > 0) {
            Set<Map.Entry<String, BannerChannelItem>> entries = aheadLoadingMap.entrySet();
            for (Map.Entry<String, BannerChannelItem> entry : entries) {
                BannerChannelItem entryValue = entry.getValue();
                if (entryValue != null && !entryValue.isLoadFailed()) {
                    entryValue.onTimeout();
                }
            }
        }
        if (currentExposureIndex > -1) {
            BannerChannelItem bannerChannelItem = currentExposureMap.get(String.valueOf(currentExposureIndex));
            if (bannerChannelItem != null && !bannerChannelItem.isLoadFailed()) {
                bannerChannelItem.onTimeout();
            }
        }
    }

    private void onActivityClose() {
        // Tells every bound channel that the activity closed; an exception from a channel ends the
        // loop but is logged, so the cancel in onActivityDestroy still runs.
        if (currentExposureMap == null || currentExposureMap.size() <= 0) {
            return;
        }
        Set<Map.Entry<String, BannerChannelItem>> entries = currentExposureMap.entrySet();
        Iterator<Map.Entry<String, BannerChannelItem>> iterator = entries.iterator();
        Map.Entry<String, BannerChannelItem> entry;
        try {
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (entry == null) {
                    continue;
                }
                BannerChannelItem channelItem = entry.getValue();
                if (channelItem != null) {
                    channelItem.onActivityClosed();
                }
            }
        } catch (Exception e) {
            KLog.printStackTrace(e);
        }
    }

    private void onActivityDestroy(Activity activity) {
        // Compared by identity, so destruction of any other activity is ignored.
        boolean isAttachActivity = attachActivity != null && attachActivity == activity;
        KLog.d("BannerAd onActivityDestroyed,isAttachActivity:" + isAttachActivity);
        if (isAttachActivity) {
            onActivityClose();
            handleCancel("page destroy");
        }
    }

    /**
     * 取消广告时的处理
     *
     * @param msg 触发的原因
     */
    private void onAdCancel(final String msg) {
        // Cancel path: code 4 is recorded only when no ad appeared, and handleCancel runs only if
        // the attempt is not yet canceled; otherwise the reason is only logged.
        BannerAdCache.get().appendLog("没有广告展示，原因：" + msg);
        removeAdLayout();
        if (!canceled) {
            if (!adAppearing) {
                // For the icon position the placeholder fills the emptied container.
                showIconHolder();
                logNoPresent(NOT_PRESENT_CANCEL, getExposureChannelStatusJson());
            }
            handleCancel("onNoAdLoad " + msg);
        } else {
            ErrorLogString.log("onNoAdLoad ", msg);
        }

    }

    private void onAppActiveChange(boolean isActive) {
        // Background transition: resetStatus marks the attempt canceled and drops pending messages
        // before anything is logged; if the plan request has not returned, only the cancel record
        // is written.
        DebugLog2.log(new StringBuilder("====onAppActiveChange,isActive:" + isActive + ",adAppearing:"), adAppearing);

        if (!isActive) {
            resetStatus();

            if (fetchExposureFinish()) {
                if (!adAppearing) {
                    logNoPresent(NOT_PRESENT_CANCEL, getExposureChannelStatusJson());
                    LogCollector.INS.logForBannerCancel2(getCancelLogInfo(true, "BG_SDKCANCEL"));
                }
            } else {
                //接口还没返回
                LogCollector.INS.logForBannerCancel2(getCancelLogInfo(true, "BG_SDKCANCEL"));
            }
        }

        if (currentExposureMap != null && currentExposureMap.size() > 0) {
            Set<Map.Entry<String, BannerChannelItem>> entries = currentExposureMap.entrySet();
            Iterator<Map.Entry<String, BannerChannelItem>> iterator = entries.iterator();
            Map.Entry<String, BannerChannelItem> entry;
            try {
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    if (entry == null) {
                        continue;
                    }
                    BannerChannelItem channelItem = entry.getValue();
                    if (channelItem != null) {
                        channelItem.onActiveChanged();
                    }
                }
            } catch (Exception e) {
                KLog.printStackTrace(e);
            }
        }
        if (!isActive) {
            // This logNoPresent has no effect if the one above already ran, because of
            // hasLogedForNoPresent.
            if (!adAppearing) {
                logNoPresent(NOT_PRESENT_CANCEL, getExposureChannelStatusJson());
            }

            closeAd("app into background", "");
        }
    }

    private void onAppActiveChange1(boolean isActive) {

        // Forwards active changes to bound channels only; no flag of this attempt changes.
        if (currentExposureMap != null && currentExposureMap.size() > 0) {
            Set<Map.Entry<String, BannerChannelItem>> entries = currentExposureMap.entrySet();
            Iterator<Map.Entry<String, BannerChannelItem>> iterator = entries.iterator();
            Map.Entry<String, BannerChannelItem> entry;
            try {
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    if (entry == null) {
                        continue;
                    }
                    BannerChannelItem channelItem = entry.getValue();
                    if (channelItem != null) {
                        channelItem.onActiveChanged();
                    }
                }
            } catch (Exception e) {
                KLog.printStackTrace(e);
            }
        }
    }

    /**
     * 界面开始展示前，错误处理
     *
     * @param planId    广告对应的planId
     * @param errorType 错误类型
     * @param errorDesc 错误描述
     */
    private void onBannerError(final String planId, int errorType, final String errorDesc) {
        // Error before display: the container is cleared, the icon placeholder shown where it
        // applies, code 2 recorded once, then the attempt is canceled.
        removeAdLayout();
        showIconHolder();
        logNoPresent(NOT_PRESENT_ERROR, getExposureChannelStatusJson());
        handleCancel("show banner occurred error");
    }

    /**
     * 暂时无任何广告展示时的行为定义
     *
     * @param msg 触发的原因
     */
    private void onNoAdLoad(final String msg) {
        BannerAdCache.get().appendLog("没有广告展示，原因：" + msg);
        removeAdLayout();
        // Unlike onAdCancel, the code 2 record is attempted whether or not an ad appeared, still
        // limited to one record per attempt.
        logNoPresent(NOT_PRESENT_ERROR, getExposureChannelStatusJson());
        // handleCancel sets canceled, so repeated no-ad calls after it only log the reason.
        if (!canceled) {
            showIconHolder();
            //未有广告拉到
            handleCancel("onNoAdLoad " + msg);
        } else {
            ErrorLogString.log("onNoAdLoad ", msg);
        }
    }

    private void onRequestStart(PriorityRuleInfo priorityRuleInfo, String describe) {
        // The request channel list for this rule comes from the cache, and the priority levels are
        // derived from it.
        allRequestChannelList = BannerAdCache.get().getRequestPriority(priorityRuleInfo);
        requestPriorityArray = PriorityRuleInfo.getAllPriority(allRequestChannelList);
        logForAdStartLoad(describe);
        // Preloading of the first priority level starts before the timer is restarted.
        loadNextPriorityChannel();
        // Restarts the timer from now with the caller's fetchDelay, enables showing, schedules the
        // final check, and starts a scan if plans are already known.
        setFetchDelay(fetchDelay);
    }

    private void printLoadStart() {
        if (Environments.logEnable()) {
            KLog.d("call loadAndShow,current thread:" + Thread.currentThread().getName() + ",adContainer isVisible?" + (adContainer.getVisibility() == View.VISIBLE) + ",bannerStartTime:" + bannerStartTime);
        }
    }

    private void printTodayExposurePriority() {
        if (Environments.logEnable()) {
            // Builds a debug line such as "1:A(p1)，2:B(p2)，", numbered from 1, and stores it in
            // TestData.
            StringBuilder exposureChannel = new StringBuilder(100);
            if (todayExposurePlanList != null && todayExposurePlanList.size() > 0) {
                for (int i = 0; i < todayExposurePlanList.size(); i++) {
                    ExposurePlan exposurePlan = todayExposurePlanList.get(i);
                    if (exposurePlan != null) {
                        exposureChannel.append(i + 1);
                        exposureChannel.append(":");
                        exposureChannel.append(exposurePlan.getChannelId());
                        exposureChannel.append("(");
                        exposureChannel.append(exposurePlan.getPlanId());
                        exposureChannel.append(")，");
                    }
                }
            }
            KLog.d(exposureChannel.toString());
            BannerAdCache.get().getTestData().setThisExposurePriority(exposureChannel.toString());
        }
    }

    /**
     * 清除广告界面
     */
    private void removeAdLayout() {
        if (adContainer != null) {
            // Children are removed one by one through removeAdContainerChildren rather than with
            // removeAllViews.
            KLog.e("==removeAdLayout");
            removeAdContainerChildren();
        }
    }

    /**
     * 重置为取消状态，并移除所有待处理的消息
     */
    private void resetStatus() {
        KLog.d("reset banner ad status");
        // canceled true makes canContinue and setFetchDelay refuse further work;
        // removeCallbacksAndMessages(null) drops both the timeout and the final-check messages.
        canceled = true;
        canShow = false;
        showing = false;
        if (weakHandler != null) {
            weakHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置为可以展示
     */
    private void setCanShow() {
        // Only setFetchDelay sets this; canShow() exposes it.
        canShow = true;
    }

    /**
     * 设置超时时间并重新开始计时
     */
    private void setFetchDelayInner(long sec) {
        // Clamp: 500 becomes 1000 outside debug, while debug builds allow down to 200.
        maxCostTime = Math.max(sec, MIN_COST_TIME);
        if (Environments.logEnable()) {
            KLog.d("====setFetchDelay:" + maxCostTime + ",canceled:" + canceled + ",bannerStartTime:" + bannerStartTime + ",past:" + (System.currentTimeMillis() - bannerStartTime));
        }
        // Old messages are removed first so only one timeout is pending; this also drops a pending
        // final check, which setFetchDelay posts again.
        weakHandler.removeCallbacksAndMessages(null);
        // A canceled attempt gets no new timer, and allowShowStartTime keeps its old value.
        if (!canceled) {
            allowShowStartTime = System.currentTimeMillis();
            weakHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, maxCostTime);
        }
    }

    /**
     * 展示广告
     *
     * @param exposureIndex 暴露计划索引
     * @param currentAd     要展示的渠道
     */
    private void showChannel(int exposureIndex, BannerChannelItem currentAd) {
        DebugLog2.log(new StringBuilder("showChannel banner is showing?"), showing);
        // Bound even when not started, so status reporting covers it.
        currentExposureMap.put(String.valueOf(exposureIndex), currentAd);
        currentAd.markExposing();
        // startShow is skipped while another ad is showing.
        if (!showing) {
            // Ensures ADShowListener exists before the show starts.
            getADShowListener();
            currentAd.startShow();
        }
    }

    /**
     * icon banner 无广告时展示占位
     */
    private void showIconHolder() {
        // Only the icon position with a positive holder resource and a container gets a
        // placeholder.
        if (bannerAdPosition == BANNER_POSITION_ICON && iconBannerHolderRes > 0 && adContainer != null) {
            ViewGroup container = adContainer;
            int currentIconHolder = iconBannerHolderRes;
            String currentTitle = iconTitleHolder;

            container.removeAllViews();
            // Inflated with attachToRoot false and then added, so the view gets layout params from
            // the container.
            View addView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_icon_banner_holder_layout, container, false);
            container.addView(addView);

            CircularImageView hitResIcon = addView.findViewById(R.id.ivHolderIcon);
            hitResIcon.setImageResource(currentIconHolder);
            TextView hintTitle = addView.findViewById(R.id.tvHolderTitle);
            // Fallback title when no holder title was set.
            hintTitle.setText(TextUtils.isEmpty(currentTitle) ? "爆款贴纸" : currentTitle);
        }
    }

    /**
     * 预加载渠道都失败时，加载下一个优先级的渠道
     */
    private void shrinkChannel() {
        // Moves preloading to the next level only when every preloaded channel failed or none
        // exist. Example: two preloaded channels, one failed and one loading, give 1 of 2 and
        // nothing happens; both failed give 2 of 2 and the next level loads.
        boolean isFetchFinish = fetchExposureFinish();
        DebugLog2.log(new StringBuilder("start shrink channel,fetchFinished:" + isFetchFinish + ",canceled:" + canceled + ",canLoadNextPriority:"), canLoadNextPriority);
        if (isFetchFinish || canceled || !canLoadNextPriority) {
            return;
        }
        int failChannel = 0;
        if (!aheadLoadingMap.isEmpty()) {
            Set<Map.Entry<String, BannerChannelItem>> entrySet = aheadLoadingMap.entrySet();
            Iterator<Map.Entry<String, BannerChannelItem>> channelItemIterator = entrySet.iterator();
            Map.Entry<String, BannerChannelItem> channelItemMap;
            while (channelItemIterator.hasNext()) {
                channelItemMap = channelItemIterator.next();
                BannerChannelItem channelItem = channelItemMap.getValue();
                if (channelItem == null || channelItem.isLoadFailed() || channelItem.isDefaultFail()) {
                    failChannel++;
                    KLog.e("channel " + (channelItem != null ? channelItem.getChannelName() : "") + " is load failed?" + (channelItem == null || channelItem.isLoadFailed()) + ",is defaultFail?" + (channelItem != null && channelItem.isDefaultFail()));
                }

            }
        }
        KLog.d("after shrink Channel,load Next Priority Channel,aheadLoadingMap count:" + aheadLoadingMap.size() + ",loadFailCount:" + failChannel);

        if (aheadLoadingMap.isEmpty() || failChannel == aheadLoadingMap.size()) {
            loadNextPriorityChannel();
        }
    }

    /**
     * 当前是否允许展示广告
     *
     * @return true 允許，false 不允許
     */
    public boolean canShow() {
        return canShow;
    }

    /**
     * 取消广告展示，正在展示时无效
     *
     * @param msg 结束原因
     * @return true 已取消
     */
    public boolean cancel(String msg) {
        // Cancel is refused while showing, but a record with flag false is still logged.
        if (showing) {
            BannerAdCache.get().appendLog("cancel无效，正在展示广告");
            KLog.d("ad is showing,can not cancel!!!");
            LogCollector.INS.logForBannerCancel2(getCancelLogInfo(false, msg));
            return false;
        } else {
            // Channels are told first, then the cancel record is written, then onAdCancel clears
            // the view and state.
            notifyAllChannelCancel();
            LogCollector.INS.logForBannerCancel2(getCancelLogInfo(true, msg));
            onAdCancel("cancel by user");
            return true;
        }
    }

    @Deprecated
    public void forceCancel() {
        KLog.d("===force cancel");
        // Clearing showing first makes cancel below take the canceling branch, after every
        // preloaded and bound channel got cancel().
        showing = false;
        if (aheadLoadingMap != null && aheadLoadingMap.size() > 0) {
            Set<Map.Entry<String, BannerChannelItem>> entries = aheadLoadingMap.entrySet();
            for (Map.Entry<String, BannerChannelItem> entry : entries) {
                if (entry != null) {
                    BannerChannelItem channelItem = entry.getValue();
                    channelItem.cancel();
                }
            }
        }
        if (currentExposureMap != null && currentExposureMap.size() > 0) {
            Set<Map.Entry<String, BannerChannelItem>> entries = currentExposureMap.entrySet();
            for (Map.Entry<String, BannerChannelItem> entry : entries) {
                if (entry != null) {
                    BannerChannelItem channelItem = entry.getValue();
                    channelItem.cancel();
                }
            }
        }
        cancel("");
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public int getAdPosition() {
        return bannerAdPosition;
    }


    /**
     * 当前广告启动的时间
     *
     * @return 启动时间
     */
    public long getBannerStartTime() {
        return bannerStartTime;
    }

    /**
     * 获取接口请求的超时时间
     *
     * @return 超时时间
     */
    public long getFetchDelay() {
        // Returns the effective, clamped timeout rather than the raw argument.
        return maxCostTime;
    }

    /**
     * 下发的暴露计划列表
     *
     * @return 暴露计划列表，无暴露计划时为null
     */
    public List<ExposurePlanSimple> getThisExposurePriorityListForLog() {
        // Converts each non-null plan into a plan id and channel id pair for logs; null when there
        // are no plans.
        if (todayExposurePlanList != null && todayExposurePlanList.size() > 0) {
            List<ExposurePlanSimple> planList = new ArrayList<>();
            for (ExposurePlan exposurePlan : todayExposurePlanList) {
                if (exposurePlan != null) {
                    ExposurePlanSimple exposurePlanSimple = new ExposurePlanSimple(exposurePlan.getPlanId(), exposurePlan.getChannelId());
                    planList.add(exposurePlanSimple);
                }
            }
            return planList;
        } else {
            return null;
        }
    }

    public List<ChannelRequestPriority> getThisRequestPriorityList() {
        return allRequestChannelList;
    }

    /**
     * 真正处理取消行为
     *
     * @param tip 触发的错误原因
     */
    public void handleCancel(String tip) {
        // Public and callable repeatedly; the clearing is repeatable, but the upload and gallery
        // preload run only once per attempt because logUploading stays true until the next
        // loadAndShow.
        KLog.e(tip + ",cancel banner show!logUploading?" + logUploading);
        resetStatus();
        if (aheadLoadingMap != null) {
            aheadLoadingMap.clear();
        }
        if (currentExposureMap != null) {
            currentExposureMap.clear();
        }

        ADLoadListener = null;
        ADShowListener = null;
        httpResponseCallback = null;
        // Removing the registration and dropping the weak reference means a canceled instance no
        // longer receives app active or destroy events.
        YrkAdSDK.INS.removeAppActiveListener(appActiveListener);
        appActiveListener = null;
        // Back to the not-started status, so fetchExposureFinish and fetchExposureOk both read
        // false after a cancel.
        fetchExposureStatus = FETCH_EXPOSURE_NO;

        if (!logUploading) {
            logUploading = true;
            LogCollector.INS.delayUpload(50L);
            // After an attempt ends, the gallery banner is preloaded through the SDK.
            YrkAdSDK.INS.preloadGalleryBanner();
        }
    }

    /**
     * 消息处理，处理 超时，最终检测
     *
     * @param msg 处理的消息
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_FINAL_CHECK:
                // needWaitLoad is cleared before the checks, so even a refused final check leaves
                // later scans in no-wait mode.
                needWaitLoad = false;
                boolean timeout = timeout();
                // The conditions of canContinue plus no ad showing, with the activity checked only
                // for being destroyed.
                boolean okContinueCheck = !timeout && !canceled && !showing && fetchExposureOk() && attachActivity != null && !attachActivity.isDestroyed();
                if (Environments.logEnable()) {
                    DebugLog2.log(new StringBuilder("is time to final check,past:" + (System.currentTimeMillis() - allowShowStartTime) + ",timeout:" + timeout + ",canceled:" + canceled + ",showing:" + showing + ",fetchExposureOk:" + fetchExposureOk() + ",activityExist:"), attachActivity != null && !attachActivity.isDestroyed());
                }
                if (okContinueCheck) {
                    KLog.d("final check start");
                    BannerAdCache.get().appendLog("开始Final Check");
                    checkAvailableChannel();
                } else {
                    KLog.d("final check not allow");
                    BannerAdCache.get().appendLog("无法进行final检查");
                }
                break;
            case MSG_TIMEOUT:
                //达到time out 时间需要销毁任何状态
                KLog.e("=======timeout，past:" + (System.currentTimeMillis() - bannerStartTime) + ",maxCostTime:" + maxCostTime);
                // A showing ad outlives the timeout; the attempt is left as is.
                if (showing) {
                    //已展示的广告，超时不销毁
                    KLog.d("time outed,but the ad is showing,so don't cancel");
                    BannerAdCache.get().appendLog("fetchDelay时间已到，但正在展示广告，不可关闭");
                } else {
                    // Order matters: channels are told first, the view is cleared, code 3 is
                    // logged while currentExposureMap still holds the bound channels, the
                    // placeholder is shown, and only then does handleCancel clear the maps.
                    notifyAllChannelTimeout();
                    removeAdLayout();
                    BannerAdCache.get().appendLog("广告请求超时，关闭广告");
                    logNoPresent(NOT_PRESENT_TIMEOUT, getExposureChannelStatusJson());
                    showIconHolder();
                    handleCancel("time out");
                }
                break;
            default:
                break;

        }
    }

    /**
     * 异常时的关闭
     */
    public void illegalRelease() {
        // Releases without logging or clearing the maps: status reset, listener unregistered, both
        // listener references dropped, then resetStatus cancels the pending messages.
        this.fetchExposureStatus = FETCH_EXPOSURE_NO;
        YrkAdSDK.INS.removeAppActiveListener(appActiveListener);
        appActiveListener = null;
        appActiveListenerInner = null;
        resetStatus();
    }

    /**
     * 是否 CANCELED 状态
     *
     * @return true 是
     */
    public boolean isCanceled() {
        DebugLog2.log(new StringBuilder("=====Banner Ad isCanceled ? "), canceled);
        return canceled;
    }

    /**
     * 是否是IconBanner
     *
     * @return true 是，false 不是
     */
    public boolean isIconBanner() {
        return bannerAdPosition == BANNER_POSITION_ICON;
    }

    /**
     * 是否是首页、确认页面任意一个
     *
     * @return true 是，false 不是
     */
    public boolean isNormalBanner() {
        // Gallery (10) and confirm (11) positions only.
        return bannerAdPosition == BANNER_POSITION_CONFIRM || bannerAdPosition == BANNER_POSITION_GALLERY;
    }

    /**
     * 是否正在显示
     *
     * @return true 是正在显示，false 广告未显示
     */
    public boolean isShowing() {
        return showing;
    }

    public void removeAdContainerChildren() {
        if (adContainer != null) {
            int childCount = adContainer.getChildCount();
            if (childCount > 0) {
                View childView;
                // Removes from the last index down so the remaining indices stay valid during
                // removal.
                for (int i = childCount - 1; i >= 0; i--) {
                    childView = adContainer.getChildAt(i);
                    if (childView != null) {
                        adContainer.removeView(childView);
                    }
                }
            }
        }
    }

    public void setAdAppearing(boolean adAppearing) {
        // Read by the cancel and no-ad paths to decide whether to show the placeholder and write a
        // not-present record.
        this.adAppearing = adAppearing;
    }

    /**
     * 设置广告监听器
     *
     * @param adListener 广告状态监听器
     */
    public void setAdListener(BannerAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 设置超时时间，已取消或正在展示时不再生效
     *
     * @param fetchDelay 超时时间
     */
    public void setFetchDelay(long fetchDelay) {
        DebugLog2.log(new StringBuilder("setFetchDelay:" + fetchDelay + ",canceled:" + canceled + ",showing:"), showing);
        // Ignored once canceled or while showing.
        if (!canceled && !showing) {
            BannerAdCache.get().appendLog("调用setFetchDelay，during：" + fetchDelay);
            setFetchDelayInner(fetchDelay);
            setCanShow();
            // In debug builds with TestData in test mode, the final check is posted only if
            // allowed; otherwise it is always posted.
            if (Environments.isDebugEnv()) {
                TestData testData = BannerAdCache.get().getTestData();
                if (testData.isForTest()) {
                    if (testData.isAllowFinalCheck()) {
                        weakHandler.sendEmptyMessageDelayed(MSG_FINAL_CHECK, getFinalCheckTime());
                    }
                } else {
                    weakHandler.sendEmptyMessageDelayed(MSG_FINAL_CHECK, getFinalCheckTime());
                }
            } else {
                weakHandler.sendEmptyMessageDelayed(MSG_FINAL_CHECK, getFinalCheckTime());
            }
            // If the plans arrived before this call, the scan starts here from the current index.
            if (canContinue()) {
                loopShowAd(false);
            }
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * 用于判断时间是否过期
     * 在设置开始时计时，{@link #setFetchDelay(long)}
     *
     * @return true 过期
     */
    public boolean timeout() {
        // Strictly greater: with maxCostTime 1500, a gap of exactly 1500 ms is not a timeout but
        // 1501 ms is; allowShowStartTime is when setFetchDelayInner last started a timer.
        long gap = System.currentTimeMillis() - allowShowStartTime;
        boolean timeout = gap > maxCostTime;
        KLog.e("=====isTimeout:" + timeout + ",allowShowStartTime:" + allowShowStartTime + ",gap time:" + gap + ",maxCostTime:" + maxCostTime);
        return timeout;
    }
}
