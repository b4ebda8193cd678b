/*
 * Runs one popup ad from a bid request to display, playback tracking and teardown. load builds a
 * JSON bid request whose size and imp fields depend on whether the channel is the interstitial
 * one, posts it, and the anonymous MangoRequestCallback parses the reply into adResource. A video
 * creative is taken from SplashAdCache or downloaded through downloadListener, and its local path
 * is kept in posId; an image creative is shown as HTML in a web view. reportExposure then either
 * opens a FullScreenAdDialog (interstitial channel) or plays into views built by createAdContent.
 * onActiveChange, onClickAd, cancel and releasePlayer share the player, dialog and progressTicker
 * state and send the tracker URLs.
 */
package com.braredor.android.yrkad.re.base.ad.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.cache.SplashAdCache;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.adapter.BaseAdController;
import com.braredor.android.yrkad.adapter.CountdownTimer;
import com.braredor.android.yrkad.adapter.AdShowCallback;
import com.braredor.android.yrkad.adapter.StringFormatter;
import com.braredor.android.yrkad.adapter.MilestoneCountdownTimer;
import com.braredor.android.yrkad.adapter.AdRequest2;
import com.braredor.android.yrkad.adapter.AdEventListener2;
import com.braredor.android.yrkad.adapter.DebugLogger;
import com.braredor.android.yrkad.adapter.ChannelFilters;
import com.braredor.android.yrkad.adapter.MangoRequestCallback;
import com.braredor.android.yrkad.adapter.LogHelper;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.net.NetManager;
import com.braredor.android.yrkad.newui.listener.DownloadListener;
import com.braredor.android.yrkad.newui.vendor.mango.MangoResponse;
import com.braredor.android.yrkad.newui.vendor.mango.MangoRequestHelper;
import com.braredor.android.yrkad.newui.vendor.resource.AbstractADResource;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.view.CommonWebView;
import com.braredor.android.yrkad.view.MangoWebView;
import com.braredor.android.yrkvideoplayer.VideoPlayer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 芒果 弹窗广告
 */
public final class MangoPopupAd extends PopupAd {

    /**
     * Parsed creative chosen in onDataReady; it stays null until a non-null response arrives, and
     * every tracker call below checks it or its Bid subtype first.
     */
    public @Nullable AbstractADResource adResource;
    /**
     * useWebView becomes true only on the image path of onDataReady; it sends createAdContent and
     * reportExposure down the web view branch and makes getVideoPlayer return null.
     */
    public boolean useWebView, hasReported = false;
    public boolean hasPrepared = false;
    /**
     * mainViewRef holds either the MangoWebView or the VideoPlayer from the inflated layout,
     * depending on useWebView; these weak references are swapped through replaceViewRef.
     */
    public WeakReference<? extends View> mainViewRef;
    public WeakReference<? extends View> secondaryViewRef;
    /**
     * Holds the current-frame ImageView of the inflated video layout, set in createAdContent on
     * the non-web-view branch.
     */
    public WeakReference<? extends View> frameViewRef;
    // 可见进度指示器
    public MilestoneCountdownTimer progressTicker;
    /**
     * Raw response body, kept only in debug environments so onDataReady can copy it into
     * adInfo.msg.
     */
    public @Nullable String responseText;
    /**
     * Created by reportExposure only for the interstitial channel; cancel, releasePlayer(true),
     * onActiveChange and closeAdView all release or dismiss it and set it back to null.
     */
    public FullScreenAdDialog fullScreenDialog;
    /**
     * Set in load and used later by reportExposure as the owner of the full-screen dialog.
     */
    public Activity hostActivity;

    /**
     * 是否使用全屏弹窗
     */
    public final boolean isDialogMode() {
        // Same channel test as isCustomPopup, createAdContent and addAdView, so all of them agree
        // on which ads take the dialog path.
        return ChannelFilters.INTERSTITIAL.matches(channelName);
    }

    /**
     * True when the helper recognises the channel as a video channel, or for any interstitial
     * channel, so the interstitial channel always requests and selects video creatives.
     */
    public final boolean isVideo() {
        return MangoRequestHelper.isMangoVideoUrl(channelName) ||
                // force to video
                ChannelFilters.INTERSTITIAL.matches(channelName);
    }

    /**
     * While true, onActiveChange leaves the player and ticker alone and releasePlayer does not
     * pause a playing video.
     */
    public boolean keepPlaying;

    /**
     * Landscape is turned off only for the dialog mode; every other channel is set to landscape.
     */
    public MangoPopupAd(String channelName, int modelId, String slotId, String preSlotId, BaseAdController controller) {
        super(channelName, modelId, slotId, preSlotId, controller);
        isLandscape = !isDialogMode();
    }

    @Override
    public final boolean isCustomPopup() {
        return ChannelFilters.INTERSTITIAL.matches(channelName);
    }

    @Override
    public final void cancel() {
        super.cancel();
        // loading is still true only while the video file download started in onDataReady is in
        // flight, so a cancel then counts as a resource load timeout.
        if (loading) {
            if (adResource instanceof MangoResponse.Bid) {
                MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) adResource).getBidVideo();
                if (bidVideo != null && bidVideo.getError() != null) {
                    // 资源加载超时上报
                    MangoRequestHelper.sendMonitorUrls(
                            "uploadVideoLoadTimeout",
                            bidVideo.getError().errorLoadResourceTimeout
                    );
                }
            }
            // Cleared here so a later cancel does not send the timeout trackers a second time.
            loading = false;
        }
        // force dismiss dialog
        if (fullScreenDialog != null) {
            fullScreenDialog.dismiss();
            fullScreenDialog = null;
        }
        downloadListener = null;
        // Forced release also releases and clears fullScreenDialog if it was not already cleared
        // above.
        releasePlayer(true);
        if (progressTicker != null) {
            progressTicker.cancel();
        }
    }

    @Override
    public final void load(Activity methodTransmission, AdRequest2 callback) {
        super.load(methodTransmission, callback);
        hostActivity = methodTransmission;
        final MangoRequestCallback mangoRequestCallback = new MangoRequestCallback() {

            @Override
            @Nullable
            public final Object onBeforeReady(@Nullable final String responseText) {
                if (Environments.isDebugEnv()) {
                    MangoPopupAd.this.responseText = responseText;
                }
                return MangoRequestHelper.parseBidResponse(responseText);
            }

            @Override
            public final void onDataReady(int code, String describe, @Nullable final Object data2) {
                // A null response skips creative selection and falls through to the no-ad report
                // at the end of this method.
                final MangoResponse response = (MangoResponse) data2;
                if (Environments.isDebugEnv()) {
                    adInfo.msg = responseText;
                }

                if (response != null) {
                    // Chooses the video or the image creative according to isVideo; an empty
                    // available URL sends the flow to the no-ad branch.
                    adResource = response.getADResource(isVideo());
                    String resourceUrl = adResource.getAvailableUrl();
                    if (!TextUtils.isEmpty(resourceUrl)) {
                        adInfo.adId = adResource.getAdId();
                        // Records the creative kind for logging: "V" for video, "I" for anything
                        // else.
                        adInfo.admt = adResource.isVideoAd() ? "V" : "I";
                        LogCollector.INS.logForRtbResponse2(adInfo, 0, System.currentTimeMillis() - loadStartTime);

                        if (Environments.isDebugEnv())
                            adInfo.msg = null;

                        if (adResource.isVideoAd()) {
                            creativeType = CreativeType.VIDEO;
                            // use the cached file if present
                            final File file = SplashAdCache.get().getFileFromCache(resourceUrl);
                            if (null != file) {
                                errorCode = 4003;
                                adInfo.isCache = true;
                                posId = file.getAbsolutePath();
                                reportResult(0, true);
                                loading = false;
                                postLoadResult("", true);
                            } else {
                                // no cache, download the file
                                loading = true;
                                SplashAdCache.get().downloadFile(resourceUrl, downloadListener, false);
                                LogHelper.appendAndLog(new StringBuilder(), channelName, " realtime download banner file");
                            }
                            // Returning here keeps a successful video path from reaching the no-ad
                            // reporting below.
                            return;
                        } else if (adResource.isImageAd()) {
                            // Image creatives need no download; the resource's image string is
                            // later loaded as HTML into the web view.
                            creativeType = CreativeType.IMAGE;
                            useWebView = true;
                            errorCode = 4003;
                            reportResult(0, true);
                            loading = false;
                            postLoadResult("", true);
                            return;
                        }
                    }
                    // notify noAd
                    if (isVideo() && TextUtils.isEmpty(adResource.getVideoUrl()) && adResource instanceof MangoResponse.Bid) {
                        MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) adResource).getBidVideo();
                        if (bidVideo != null && bidVideo.getError() != null) {
                            // 找不到资源上报
                            MangoRequestHelper.sendMonitorUrls(
                                    "uploadVideoNotFound",
                                    bidVideo.getError().errorNotFoundResource
                            );
                        }
                    }
                }

                // Reached for a null response, an empty resource URL, or a resource that is
                // neither video nor image.
                String errMsg = StringFormatter.concat("no ad,code:", code);

                errorCode = 4009;
                adInfo.describe = errMsg;
                LogCollector.INS.logForRtbResponse2(adInfo, code, System.currentTimeMillis() - loadStartTime);

                if (Environments.isDebugEnv())
                    adInfo.msg = null;
                // no ad result
                reportResult(code, false);
                postLoadResult(errMsg, false);
            }

            @Override
            public final void onDataFailure(int httpRespCode, int netErrorCode, String message) {
                KLog.d("onDataFailure，cost time " + (System.currentTimeMillis() - loadStartTime)
                        + ",httpRespCode:" + httpRespCode + ",errorCode:" + netErrorCode + ",message:" + message);
                errorCode = 4009;
                adInfo.describe = message;
                reportResult(httpRespCode, false);
                postLoadResult(message, false);
            }
        };

        final byte transmissionType = 3;
        JSONObject bidRequest;
        // The interstitial channel asks for a 320x480 imp built with index 1 and type "3"; other
        // channels ask for 300x250 with index 0 and type "2".
        if (ChannelFilters.INTERSTITIAL.matches(channelName)) {
            long remainTime = request.getRemainTime();
            boolean resultEscalatedType = isVideo();
            String formatId = getSlotId();
            JSONArray imps = new JSONArray();
            JSONObject impObj = null;
            try {
                impObj = MangoRequestHelper.createImp(1, "3", formatId);
                ArrayList mimes = MangoRequestHelper.getSupportedMimes(resultEscalatedType);
                int w = 320, h = 480;
                ArrayList<Integer> apis = new ArrayList<>();
                apis.add(3);
                apis.add(5);
                apis.add(6);
                // The key is "video" or "banner" by isVideo, but both keys get the object from
                // createVideo; for the interstitial channel isVideo is always true, so the key
                // there is always "video".
                impObj.put(
                        resultEscalatedType ? "video" : "banner",
                        MangoRequestHelper.createVideo("3", w, h, mimes, apis)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            imps.put(impObj);
            // The bid request carries the request's remaining time together with the single imp.
            bidRequest = MangoRequestHelper.createBidRequest(remainTime, imps);
        } else {
            long remainTime = request.getRemainTime();
            boolean resultEscalatedType = isVideo();
            String formatId = getSlotId();
            JSONArray imps = new JSONArray();
            JSONObject impObj = null;
            try {
                impObj = MangoRequestHelper.createImp(0, "2", formatId);
                ArrayList mimes = MangoRequestHelper.getSupportedMimes(resultEscalatedType);
                int w = 300, h = 250;
                ArrayList<Integer> apis = new ArrayList<>();
                apis.add(3);
                apis.add(5);
                apis.add(6);
                impObj.put(
                        resultEscalatedType ? "video" : "banner",
                        MangoRequestHelper.createVideo("2", w, h, mimes, apis)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            imps.put(impObj);
            bidRequest = MangoRequestHelper.createBidRequest(remainTime, imps);
        }
        // The request is posted with transmissionType 3, and mangoRequestCallback receives both
        // the parsed data and network failures.
        NetManager.doPost("https://ortb.mangoadx.com/api/exchange/v1/bidRequest/snow", mangoRequestCallback, bidRequest, transmissionType, false);

        LogCollector.INS.logForRtbRequest2(adInfo);
    }

    @Override
    public final void onActiveChange(boolean isActive) {
        super.onActiveChange(isActive);

        if (!keepPlaying) {
            try {
                if (isActive) {
                    VideoPlayer videoPlayer = getVideoPlayer();
                    // video resume play
                    boolean playbackChanged = videoPlayer != null && videoPlayer.isPause();
                    if (playbackChanged) {
                        videoPlayer.resume();
                    }

                    if (progressTicker != null) {
                        progressTicker.paused = false;
                        // Shifts the start forward by the paused span so elapsed time excludes the
                        // pause; paused at 10000 ms and resumed at 13000 ms moves startTime on by
                        // 3000.
                        progressTicker.startTime += (SystemClock.elapsedRealtime() - progressTicker.pauseTime);
                        // 继续计时器
                        progressTicker.scheduleTick();
                    }
                    if (playbackChanged && adResource instanceof MangoResponse.Bid) {
                        MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) adResource).getBidVideo();
                        if (bidVideo != null && bidVideo.getLinear() != null) {
                            // 视频播放上报
                            MangoRequestHelper.sendMonitorUrls(
                                    "uploadVideoResume",
                                    bidVideo.getLinear().getVideoResumeUrls()
                            );
                        }
                    }
                } else {
                    VideoPlayer videoPlayer = getVideoPlayer();
                    // video pause play
                    boolean playbackChanged = videoPlayer != null && videoPlayer.isPlaying();
                    if (playbackChanged) {
                        videoPlayer.pause();
                    }

                    if (progressTicker != null) {
                        progressTicker.paused = true;
                        // 暂停计时器
                        progressTicker.pauseTime = SystemClock.elapsedRealtime();
                        // Drops the ticker's pending messages with this code so no tick fires
                        // while paused; the resume branch schedules the next tick again.
                        progressTicker.handler.removeMessages(8000);
                    }
                    if (playbackChanged && adResource instanceof MangoResponse.Bid) {
                        MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) adResource).getBidVideo();
                        if (bidVideo != null && bidVideo.getLinear() != null) {
                            // 视频暂停上报
                            MangoRequestHelper.sendMonitorUrls(
                                    "uploadVideoPause",
                                    bidVideo.getLinear().getVideoPauseUrls()
                            );
                        }
                    }
                }
            } catch (Exception e) {
                KLog.e(e);
            }
        }

        if (fullScreenDialog != null) {
            if (!isActive) {
                fullScreenDialog.release();
                CountdownTimer timer = fullScreenDialog.countdownTimer;
                if (timer != null) {
                    // Marking the countdown cancelled, dropping its callback and clearing its
                    // handler keeps a pending countdown from firing after the dialog is gone.
                    timer.cancelled = true;
                    timer.callback = null;
                    timer.handler.removeCallbacksAndMessages(null);
                }
            }
            if (!isActive) {
                // closeAdView also releases and clears fullScreenDialog, so the null check below
                // is needed before releasing it again.
                closeAdView(false, true);
                if (fullScreenDialog != null) {
                    fullScreenDialog.release();
                    fullScreenDialog = null;
                }
            }
        }
    }

    @Override
    public final void onPopupClosed() {
        releasePlayer(true);
    }

    /**
     * @param forceToRelease 是否强制 {@link VideoPlayer#release(boolean)}
     */
    public final void releasePlayer(boolean forceToRelease) {
        VideoPlayer videoPlayer = getVideoPlayer();
        if (videoPlayer != null) {
            try {
                if (videoPlayer.isPlaying()) {
                    if (!keepPlaying) {
                        videoPlayer.pause();
                    }
                }
                if (forceToRelease)
                    videoPlayer.release(true);
            } catch (Exception e) {
                KLog.e(e);
            }
        }
        if (forceToRelease) {
            if (fullScreenDialog != null) {
                // release
                fullScreenDialog.release();
                fullScreenDialog = null;
            }
        }
        // The main, frame and secondary view slots are passed to replaceViewRef with null in both
        // modes.
        replaceViewRef(null, mainViewRef);
        replaceViewRef(null, frameViewRef);
        replaceViewRef(null, secondaryViewRef);
    }

    /**
     * Returns null in web view mode, when the weak reference is gone, or when the main view is not
     * a VideoPlayer.
     */
    public final VideoPlayer getVideoPlayer() {
        View currentView = PopupAd.getViewFromRef(mainViewRef);
        VideoPlayer videoPlayer = null;
        if (!useWebView && currentView != null && currentView instanceof VideoPlayer) {
            videoPlayer = (VideoPlayer) currentView;
        }
        return videoPlayer;
    }

    @Override
    public final void show(Activity activity, AdShowCallback callback) {
        super.show(activity, callback);
    }

    /**
     * 创建广告显示的 view
     */
    @Override
    public final @Nullable
    Pair<View, Pair<Integer, Integer>> createAdContent(Context context) {
        // A video takes its downloaded path from posId, an image uses its image string, and any
        // other resource gives null, which aborts the view creation.
        String imageOrVideoSavePath = null != adResource ? (adResource.isVideoAd() ? posId : (adResource.isImageAd() ? adResource.getImageUrl() : null)) : null;
        if (null == adResource || TextUtils.isEmpty(imageOrVideoSavePath)) {
            LogHelper.appendAndLog(new StringBuilder(), channelName, " imageOrVideoSavePath = null");
            return null;
        }

        // The interstitial channel returns an empty 0x0 frame, because its content is shown by the
        // full-screen dialog built in reportExposure.
        if (ChannelFilters.INTERSTITIAL.matches(channelName)) {
            View emptyView = new FrameLayout(context);
            return new Pair<>(emptyView, new Pair<>(0, 0));
        }
        // Non-interstitial content is reported as 720x530 in both the web view and the video
        // branch.
        int width = 720, height = 530;
        View videoAdRootView;
        if (useWebView) {
            //webview
            MangoWebView webView = new MangoWebView(context);
            videoAdRootView = webView;
            webView.setInterceptShouldOverrideUrlLoadingListener(new CommonWebView.InterceptShouldOverrideUrlLoadingListener() {
                @Override
                public final boolean shouldIntercept(String url, boolean openQuery) {
                    if (openQuery) {
                        boolean openState = CommonUtils.tryOpenAppOrIntent(url);
                        // click ad
                        onClickAd(webView.getWidth(), webView.getHeight());
                        // log
                        LogCollector.INS.logForDeeplinkResponse(adInfo, 2L, openState, url);
                        return true;
                    }
                    return false;
                }
            });
            mainViewRef = replaceViewRef(videoAdRootView, mainViewRef);
        } else {
            // The video layout supplies both the current-frame image and the player, each stored
            // in its weak reference for later lookup.
            View videoAdView = View.inflate(context, R.layout.layout_mango_popup_video, null);
            videoAdRootView = videoAdView;
            frameViewRef = replaceViewRef(videoAdView.findViewById(R.id.iv_currentFrame), frameViewRef);
            mainViewRef = replaceViewRef(videoAdView.findViewById(R.id.vp_video), mainViewRef);
        }
        return new Pair<>(videoAdRootView, new Pair<>(width, height));
    }

    /**
     * 广告点击事件处理
     */
    public final void onClickAd(int width, int height) {
        if (exposureResource != null && (!isCameraPopup || !clicked)) {
            if (null != adResource) {
                // 广告点击上报
                MangoRequestHelper.sendMonitorUrls(
                        "uploadClick",
                        adResource.getClickMonitorUrls()
                );
            }
            // handle click
            exposureResource.onClickAd(new Point(width, height), touchPoint);

            AdEventListener2 listener = showListener;
            if (null != listener)
                listener.onAdClick(channelName, -1, "", new WxLaunchMiniProgram("", ""), false);

            // After a click the video is paused but not released, and the popup is scheduled to
            // close by itself.
            releasePlayer(false);
            scheduleAutoClose();
            clicked = true;
        }
    }

    @Nullable
    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        if (null != adResource && null == exposureResource) {
            exposureResource = new MangoResource(
                    0
                    , adResource.getDeeplink()
                    , adResource.getWebUrl()
                    , this.new MangoClickProcessor()
                    , this.new MangoActionCallback()
            ).copyAdLogInfo(adInfo)
                    .setAdType(request.getAdType())
                    .setBatchNo(request.getBatchNo())
                    .setAdView(buildAdContainer(activity));
            ((MangoResource) exposureResource).setActivity(request.getOwnerActivity());
        }
        return exposureResource;
    }

    /**
     * 图片/视频展示
     */
    @Override
    public final void reportExposure(ViewGroup adContainer) {
        LogHelper.appendAndLog(new StringBuilder(), channelName, " onAdExposure ");
        String imageOrVideoSavePath = null != adResource ? (adResource.isVideoAd() ? posId : (adResource.isImageAd() ? adResource.getImageUrl() : null)) : null;
        // Mirrors the path check in createAdContent; without a path the show fails instead of
        // playing nothing.
        if (null == adResource || TextUtils.isEmpty(imageOrVideoSavePath)) {
            showError(channelName + "setResource imageOrVideoSavePath is null show error");
            return;
        }

        showStartTime = System.currentTimeMillis();

        if (ChannelFilters.INTERSTITIAL.matches(channelName)) {
            FullScreenAdDialog dialog = new FullScreenAdDialog(hostActivity);
            fullScreenDialog = dialog;
            // The dialog plays the same local file in posId that the load step filled from the
            // cache or download.
            String savePath = posId;
            ExposureCallback exposureCallback = new ExposureCallback(this, adContainer);
            dialog.exposureCallback = exposureCallback;
            dialog.exposurePlan = exposurePlan;
            Window window = dialog.getWindow();
            if (window != null) {
                // 先不取焦点显示，设置沉浸式全屏后再恢复焦点
                window.setFlags(8, 8);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(5894);
                window.clearFlags(8);
            } else {
                dialog.show();
            }
            // The player and frame views are looked up from the dialog's root view after show, and
            // the root receives the click and touch listeners.
            dialog.videoPlayer = (VideoPlayer) dialog.rootView.findViewById(R.id.vp_video);
            dialog.currentFrameView = (ImageView) dialog.rootView.findViewById(R.id.iv_currentFrame);
            dialog.rootView.setOnClickListener(new DialogClickListener(dialog));
            dialog.rootView.setOnTouchListener(new DialogTouchListener(dialog));
            String url = "file://" + savePath;
            dialog.videoPlayer.setEventListener(new DialogVideoEventListener(dialog, exposureCallback));
            // Plays the local file once and muted.
            dialog.videoPlayer.prepare(url);
            dialog.videoPlayer.setLooping(false);
            dialog.videoPlayer.setVolume(0.0F);
            dialog.videoPlayer.start(false);
            return;
        }

        // The container is hidden at first; only the web view branch below makes it visible again
        // here.
        adContainer.setAlpha(0);
        if (useWebView) {
            View currentView = PopupAd.getViewFromRef(mainViewRef);
            // webView
            CommonWebView commonWebView = null;
            if (useWebView && currentView != null && currentView instanceof CommonWebView) {
                commonWebView = (CommonWebView) currentView;
            }
            if (commonWebView != null) {
                adContainer.setAlpha(1);
                // The creative's image string is loaded as HTML markup, not fetched as an image
                // URL.
                String html = adResource.getImageUrl();
                // 先设置编码为 UTF-8
                commonWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                commonWebView.loadDataWithBaseURL(
                        null
                        , html
                        , "text/html"
                        , "charset=UTF-8"
                        , null);

                // A refresh task runs on the web view 20 ms after the content is loaded.
                commonWebView.postDelayed(new DelayedRefreshTask(commonWebView), 20);

                // For image ads exposure and win trackers are sent right here; video ads send
                // their win trackers from setupProgressTicker.
                notifyExposure();

                if (null != adResource) {
                    // 广告展现监控
                    MangoRequestHelper.sendMonitorUrls(
                            "uploadWin",
                            adResource.getWinUrls()
                    );
                }
                MangoRequestHelper.reportMonitorUrls(adResource);
            } else {
                showError(channelName + "setResource commonWebView is null show error");
            }
        } else {
            final VideoPlayer videoPlayer = getVideoPlayer();
            if (videoPlayer != null) {
                adContainer.setBackgroundColor(Color.TRANSPARENT);

                String mUrl = "file://" + posId;
                // The event listener gets the container and player, so playback events can be
                // handled against the same views.
                videoPlayer.setEventListener(new VideoEventListener(this, adContainer, videoPlayer));
                videoPlayer.prepare(mUrl);
                videoPlayer.setLooping(false);
                videoPlayer.setVolume(0);
                videoPlayer.start(false);
            } else {
                showError(channelName + "setResource videoPlayer is null show error");
            }
        }
    }

    /**
     * 播放指示器
     */
    public final void setupProgressTicker(final int adDuration) {

        if (null != adResource) {
            // 广告展现监控
            MangoRequestHelper.sendMonitorUrls(
                    "uploadWin",
                    adResource.getWinUrls()
            );
        }
        MangoRequestHelper.reportMonitorUrls(adResource);

        MilestoneCountdownTimer.MilestoneTickListener listener = new MilestoneCountdownTimer.MilestoneTickListener() {
            @Override
            public final void onTick(int milestone, long elapsedMs) {
                KLog.d(channelName + " onTick:" + elapsedMs);

                // Each milestone sends its matching tracker list; milestone 98 sends the 100%
                // list.
                if (milestone == 25) {
                    if (adResource instanceof MangoResponse.Bid) {
                        MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) adResource).getBidVideo();
                        if (bidVideo != null && bidVideo.getLinear() != null) {
                            // 视频播放进度25%
                            MangoRequestHelper.sendMonitorUrls(
                                    "uploadVideo25",
                                    bidVideo.getLinear().getVideo25Urls()
                            );
                        }
                    }
                }
                if (milestone == 50) {
                    if (adResource instanceof MangoResponse.Bid) {
                        MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) adResource).getBidVideo();
                        if (bidVideo != null && bidVideo.getLinear() != null) {
                            // 视频播放进度50%
                            MangoRequestHelper.sendMonitorUrls(
                                    "uploadVideo50",
                                    bidVideo.getLinear().getVideo50Urls()
                            );
                        }
                    }
                }
                if (milestone == 75) {
                    if (adResource instanceof MangoResponse.Bid) {
                        MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) adResource).getBidVideo();
                        if (bidVideo != null && bidVideo.getLinear() != null) {
                            // 视频播放进度75%
                            MangoRequestHelper.sendMonitorUrls(
                                    "uploadVideo75",
                                    bidVideo.getLinear().getVideo75Urls()
                            );
                        }
                    }
                }
                if (milestone == 98) {
                    if (adResource instanceof MangoResponse.Bid) {
                        MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) adResource).getBidVideo();
                        if (bidVideo != null && bidVideo.getLinear() != null) {
                            // 视频播放进度98%
                            MangoRequestHelper.sendMonitorUrls(
                                    "uploadVideo100",
                                    bidVideo.getLinear().getVideo100Urls()
                            );
                        }
                    }
                }
            }
        };
        // A positive resource duration wins over the adDuration argument; both are taken as
        // seconds, so a duration of 15 gives a 15000 ms ticker.
        long availableDuration = adResource.getVideoDuration();
        if (availableDuration <= 0) {
            availableDuration = adDuration;
        }
        this.progressTicker = new MilestoneCountdownTimer(
                listener
                , availableDuration * 1000L
                , 25L, 50L, 75L, 98L
        );
    }

    @Override
    public final void removeAdView(ViewGroup videoContainer) {
        super.removeAdView(videoContainer);
        if (adResource instanceof MangoResponse.Bid) {
            MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) adResource).getBidVideo();
            // 关闭上报
            if (bidVideo != null && bidVideo.getLinear() != null) {
                MangoRequestHelper.sendMonitorUrls("uploadVideoClose", bidVideo.getLinear().getVideoCloseUrls());
            }
        }
    }

    @Override
    public final ViewGroup.LayoutParams createContainerLayoutParams(int height) {
        int containerHeight = ChannelFilters.INTERSTITIAL.matches(channelName) ? 0 : height;
        return new ViewGroup.LayoutParams(-1, containerHeight);
    }

    @Override
    public final void closeAdView(boolean closeAll, boolean fromAuto) {
        // force clear
        if (fullScreenDialog != null) {
            fullScreenDialog.release();
            fullScreenDialog = null;
        }
        super.closeAdView(closeAll, true);
    }

    @Override
    public final String fetchAdId() {
        return null;
    }

    @Override
    public final String fetchSlotId() {
        return null;
    }

    /**
     * Receives the result of the realtime video download started in onDataReady; each callback
     * clears loading and posts the load result.
     */
    public DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onFail(final String url, String path) {
            DebugLogger.appendAndLog(new StringBuilder().append(channelName).append(" file download fail:").append(path)
                    .append(",url:"), url);

            loading = false;
            // The failure description joins URL and path with a comma.
            adInfo.describe = url + "," + path;
            LogCollector.INS.logForPopupApiNoPresent(adInfo, System.currentTimeMillis() - loadStartTime);
            LogCollector.INS.logForRtbDownload2(adInfo, System.currentTimeMillis() - loadStartTime, -1);

            postLoadResult(path, false);
        }

        @Override
        public void onOk(final String url, File file) {
            LogHelper.appendAndLog(new StringBuilder(), channelName, " file download ok");
            // A null file counts as a failed download even though onOk was called.
            boolean fileOk = file != null;

            adInfo.describe = fileOk ? "" : url + ",file not exist";

            LogCollector.INS.logForRtbDownload2(adInfo, System.currentTimeMillis() - loadStartTime, fileOk ? 0 : -1);
            loading = false;
            if (fileOk) {//file exists
                // Like the cache-hit branch, the downloaded file's path goes into posId for
                // playback.
                posId = file.getAbsolutePath();
                errorCode = 4003;
                LogHelper.appendAndLog(new StringBuilder(), channelName, " all file download finish,start show ad");

                LogCollector.INS.logForPopupApiPresent(adInfo, System.currentTimeMillis() - loadStartTime);

                postLoadResult("", true);
            } else {
                LogCollector.INS.logForPopupApiNoPresent(adInfo, System.currentTimeMillis() - loadStartTime);
                postLoadResult("file download fail", false);
            }
        }
    };

    /**
     * Shared touch position; addAdView resets it and the touch listener updates it before clicks
     * read it.
     */
    public Point touchPoint = null;

    @Override
    public final void addAdView(Context context, FrameLayout frameLayout) {
        // Reset to the (-999, -999) marker on each add, so a click without a recorded touch
        // reports that marker.
        touchPoint = new Point(-999, -999);
        // The interstitial channel skips the countdown and listeners here; the dialog sets up its
        // own click and touch handling.
        if (ChannelFilters.INTERSTITIAL.matches(channelName)) {
            return;
        }
        initCloseCountdown(frameLayout);
        // touch event
        frameLayout.setOnTouchListener(new PointTouchListener(touchPoint));
        // click
        frameLayout.setOnClickListener(new ClickListener(this, frameLayout));
    }

    /**
     * After the base click handling, pauses playback and schedules the auto close, matching
     * onClickAd.
     */
    private class MangoActionCallback extends ActionCallback {

        @Override
        public void onAdClick(String slotId, int type, String widgetName, @NonNull WxLaunchMiniProgram miniInfo, boolean neicebu) {
            super.onAdClick(slotId, type, widgetName, miniInfo, neicebu);
            releasePlayer(false);
            scheduleAutoClose();
        }

        @Override
        public void onAdRequestFail(String slotId, int errorCode, @Nullable String errorMessage) {
            super.onAdRequestFail(slotId, errorCode, errorMessage);
        }
    }

    private class MangoClickProcessor extends ClickProcessor {

        @Override
        protected void onRealClick(View view, Point point) {

            if (onSplashTouch() && customClickHandler(view, point)) {

                // byUser is false only for the interstitial channel, and that case runs the full
                // click flow below.
                final boolean byUser = !ChannelFilters.INTERSTITIAL.matches(channelName);

                // Interstitial clicks send click trackers, forward the view size and touch point
                // to the exposure resource, notify the listener, pause, and schedule the auto
                // close.
                if (!byUser) {
                    if (null != adResource) {
                        // 广告点击监控
                        MangoRequestHelper.sendMonitorUrls(
                                "uploadClick",
                                adResource.getClickMonitorUrls()
                        );
                    }
                    // handle click
                    ExposureResource resource = exposureResource;
                    if (resource != null) {
                        resource.onClickAd(new Point(view.getWidth(), view.getHeight()), touchPoint);

                        AdEventListener2 listener = showListener;
                        if (null != listener)
                            listener.onAdClick(channelName, -1, "", new WxLaunchMiniProgram("", ""), false);

                        releasePlayer(false);
                        scheduleAutoClose();
                    }
                } else {
                    // Other channels only send click trackers here, and only when the clicked view
                    // is not the resource's trigger-click view.
                    if (!view.equals(exposureResource.getTriggerClick())) {
                        if (null != adResource) {
                            // 广告点击监控
                            MangoRequestHelper.sendMonitorUrls(
                                    "uploadClick",
                                    adResource.getClickMonitorUrls()
                            );
                        }
                    }
                }
            }

        }
    }
}
