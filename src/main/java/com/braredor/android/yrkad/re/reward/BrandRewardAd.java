/*
 * Loads and shows a brand reward video ad from its exposure plan. prepareAndDownload collects the
 * video, icon and button URLs and asks SplashAdCache for local copies asynchronously.
 * CacheFileResultListener stores the files it finds and downloads the rest through
 * downloadListener, which counts down pendingDownloads and marks the ad prepared when the last
 * file arrives. show puts the plan, the files and the log data into a new RewardAdSession.current
 * and then starts YrkRewardVideoActivity. Both entry points overwrite activity, so the screen is
 * started from the most recent caller's activity.
 */
package com.braredor.android.yrkad.re.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.cache.SplashAdCache;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.ks.AdConfig;
import com.braredor.android.yrkad.ks.AdLoadParams;
import com.braredor.android.yrkad.ks.AdLog;
import com.braredor.android.yrkad.ks.AdShowOptions;
import com.braredor.android.yrkad.ks.AbstractRewardAd;
import com.braredor.android.yrkad.ks.ErrorLog;
import com.braredor.android.yrkad.ks.RewardAdSession;
import com.braredor.android.yrkad.model.LogInfo;
import com.braredor.android.yrkad.newui.listener.DownloadListener;
import com.braredor.android.yrkad.re.YrkRewardVideoActivity;
import com.braredor.android.yrkad.re.YrkRewardVideoAd;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.VendorStatus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 品牌激励视频
 * 加载流程：缓存检测是否有素材 -> (有直接显示，无下载)
 */
public final class BrandRewardAd extends AbstractRewardAd {

    /**
     * Last activity passed to prepareAndDownload or show; when it is null, show starts the reward
     * screen from the SDK context instead.
     */
    public Activity activity;

    public BrandRewardAd(String a_id, int plan_id, String sessionId, String prevBatchNo, AdConfig adConfig) {
        super(a_id, plan_id, sessionId, prevBatchNo, adConfig);
    }

    /**
     * Starts loading at most once: it returns early when there is no plan, while a download runs,
     * in a terminal state or when already prepared. Otherwise the result arrives later through
     * CacheFileResultListener and downloadListener, not from this call.
     */
    @Override
    public final void prepareAndDownload(Activity activity, AdLoadParams adLoadParams) {
        super.prepareAndDownload(activity, adLoadParams);
        this.activity = activity;
        if (exposurePlan == null) {
            AdLog.log(new StringBuilder(), adTag, " is null plan......");
            return;
        }
        if (downloading) {
            AdLog.log(new StringBuilder(), adTag, " is downloading......");
            return;
        }
        if (isTerminal()) {
            AdLog.log(new StringBuilder(), adTag, " is terminal......");
            return;
        }
        if (isPrepared()) {
            AdLog.log(new StringBuilder(), adTag, " is prepared......");
            return;
        }
        AdLog.log(new StringBuilder(), adTag, " download file if need......");
        // Set before the asynchronous cache query so that a repeated call made meanwhile stops at
        // the downloading check; only the listeners or a missing video URL clear it again.
        downloading = true;
        LogCollector collector = LogCollector.INS;
        LogInfo.AdInfo adInfo = logInfo;
        long currentTimeMillis = System.currentTimeMillis();
        long start = startTime;
        // Logs the time elapsed since startTime, e.g. startTime 1000 and now 1350 gives 350 ms.
        collector.logForNaverRequest(adInfo, currentTimeMillis - start);
        final String vUrl = exposurePlan.getAvailableUrl();
        stateCode = 4002;
        // With no video URL the load fails at once, and no cache lookup or download happens.
        if (TextUtils.isEmpty(vUrl)) {
            logInfo.describe = "material url is null";
            downloading = false;
            logNoPresent();
            notifyLoadResult("", false);
            return;
        }
        materialFiles.videoUrl = vUrl;
        LogInfo.AdInfo adInfo2 = logInfo;
        adInfo2.adId = vUrl;
        adInfo2.admt = "V";
        creativeType = CreativeType.REWARD_VIDEO;

        // 收集素材地址，先从缓存中查找
        HashSet<String> materials = new HashSet<>();
        materials.add(vUrl);
        final String iconImageUrl = exposurePlan.getIconImageUrl();
        if (!TextUtils.isEmpty(iconImageUrl)) {
            materials.add(iconImageUrl);
            materialFiles.iconUrl = iconImageUrl;
        }
        final String btnImageUrl = exposurePlan.getBtnImageUrl();
        if (!TextUtils.isEmpty(btnImageUrl)) {
            materials.add(btnImageUrl);
            materialFiles.buttonUrl = btnImageUrl;
        }

        // The listener holds this ad and writes found files straight into its materialFiles and
        // state fields.
        CacheFileResultListener fileResultListener = new CacheFileResultListener(this);
        SplashAdCache.get().getFilesFromCacheAsyn(materials, fileResultListener);
    }

    /**
     * Reports error 4005 when there is no plan or video URL. When canShow allows it, the method
     * publishes the session and starts the reward video activity. When canShow refuses, nothing
     * happens and no error is reported.
     */
    @Override
    public final void show(Activity activity, AdShowOptions adShowOptions) {
        super.show(activity, adShowOptions);
        this.activity = activity;
        if (exposurePlan == null) {
            notifyShowError(4005, 4005, "has no exposure plan");
            return;
        }
        if (TextUtils.isEmpty(exposurePlan.getAvailableUrl())) {
            notifyShowError(4005, 4005, "resource url not exist");
            return;
        }
        if (canShow()) {
            prepareShow();
            onShowStart();
            // The session is replaced only for a YrkRewardVideoAd owner; for any other owner the
            // activity still starts, and RewardAdSession.current keeps its previous value.
            if (ownerAd instanceof YrkRewardVideoAd) {
                // 把本次展示的数据交给激励视频页面
                String extraInfo = extraJson != null ? extraJson.toString() : null;
                RewardAdSession session = RewardAdSession.current = new RewardAdSession();
                long batchNo;
                // A numeric batch number such as "123" becomes 123L; a null or non-numeric one
                // throws NumberFormatException and falls back to 0.
                try {
                    batchNo = Long.parseLong(logInfo.batchNo);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    batchNo = 0L;
                }
                session.batchNo = batchNo;
                session.adInfo = logInfo;
                session.exposurePlan = exposurePlan;
                session.materialFiles = materialFiles;
                // Held weakly so that the session does not keep listenerHolder alive on its own.
                session.listenerRef = new WeakReference<>(listenerHolder);
                session.extraInfo = extraInfo;
            }
            Context context = this.activity;
            String tag = YrkRewardVideoActivity.TAG;
            if (context == null) {
                context = YrkAdSDK.INS.getContext();
            }
            Intent intent = new Intent(context, YrkRewardVideoActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Besides the base cancellation, drops this ad's reference to the download listener.
     */
    @Override
    public final void cancel() {
        super.cancel();
        downloadListener = null;
    }

    /**
     * Handles realtime downloads of cache misses. Each success stores the file under its URL and
     * decrements pendingDownloads, and the success that brings the count to zero marks the ad
     * prepared and reports a successful load. A failure, or a success with a null file, reports a
     * failed load at once.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onOk(String url, File file) {
            AdLog.log(new StringBuilder(), adTag, " file download ok");
            if (file != null) {
                // URLs are matched in the order video, icon, button; a URL that matches none of
                // them still counts toward pendingDownloads.
                if (TextUtils.equals(materialFiles.videoUrl, url)) {
                    materialFiles.videoFile = file;
                } else if (TextUtils.equals(materialFiles.iconUrl, url)) {
                    materialFiles.iconFile = file;
                } else if (TextUtils.equals(materialFiles.buttonUrl, url)) {
                    materialFiles.buttonFile = file;
                }
                logInfo.adId = url;
                logInfo.errorCode = "0";
                logInfo.flag = ownerAd.isTimeout();
                LogCollector.INS.logForNaverRealtimeDownload(logInfo, System.currentTimeMillis() - startTime);

                // Example: with the video and icon missing, the counter starts at 2; the first
                // success leaves 1, and the second leaves 0 and completes the load.
                int count = pendingDownloads.decrementAndGet();
                if (count < 1) {
                    // 下载完成没有错误，切换状态为prepared
                    logInfo.adId = materialFiles.videoUrl;
                    vendorStatus = VendorStatus.PREPARED;
                    stateCode = 4003;
                    downloading = false;
                    AdLog.log(new StringBuilder(), adTag, " all file download finish,start show ad");
                    logInfo.flag = ownerAd.isTimeout();
                    LogCollector.INS.logForNaverPresent(logInfo, System.currentTimeMillis() - startTime);
                    notifyLoadResult("", true);
                }
            } else {
                // A null file counts as a failure; pendingDownloads is not decremented, so the
                // remaining successes cannot bring the count to zero and report a successful load.
                downloading = false;
                logInfo.describe = url + ",file not exist";
                logNoPresent();
                notifyLoadResult("file download fail", false);
            }
        }

        @Override
        public void onFail(String url, String errorMsg) {
            // Like the null-file case: the load is reported failed as soon as any one material
            // fails.
            ErrorLog.log(new StringBuilder().append(adTag).append(" file download fail:").append(errorMsg).append(",url:"), url);
            downloading = false;
            logInfo.describe = url + "," + errorMsg;
            logNoPresent();
            notifyLoadResult(errorMsg, false);
        }
    };

    /**
     * Number of realtime downloads still outstanding; CacheFileResultListener sets it to the
     * number of cache misses before it starts any download.
     */
    public final AtomicInteger pendingDownloads = new AtomicInteger(0);

    /**
     * Guard so that the no-present log is sent at most once per ad, even when several downloads
     * fail.
     */
    public boolean noPresentLogged;
    public final void logNoPresent() {
        if (noPresentLogged) {
            return;
        } else {
            noPresentLogged = true;
        }
        logInfo.flag = ownerAd.isTimeout();
        LogCollector.INS.logForNaverNoPresent(logInfo, 3004, System.currentTimeMillis() - startTime);
    }

    /**
     * A missing icon or button file does not block readiness; only the video file is required on
     * top of the base state.
     */
    @Override
    public final boolean isPrepared() {
        return super.isPrepared() && materialFiles.videoFile != null;
    }

    /**
     * Brand reward ads have no placement id or extra info; both getters return null.
     */
    @Override
    public final String getPlacementId() {
        return null;
    }

    @Override
    public final String getExtraInfo() {
        return null;
    }
}
