/*
 * Drives one splash ad channel from cached or freshly downloaded media through display, countdown,
 * clicks and teardown. showAd checks the exposure plan and the cache, may prepare a full page
 * companion, and hands the file to showAdMedia, which builds a video player or an image view, or
 * starts unzipping an HTML package. Once shown, refreshSkipButton and CountdownTask reschedule
 * each other every second, and a sticker video switches to a shrunken zoom layout partway through.
 * Clicks open H5 pages, deep links, downloads or host pages before DismissTask ends the show, and
 * failure and teardown paths end in cancel.
 */
package com.braredor.android.yrkad.newui.vendor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.base.WebActivity;
import com.braredor.android.yrkad.cache.SplashAdCache;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.ks.AdLog;
import com.braredor.android.yrkad.ks.BaseSplashChannelAd;
import com.braredor.android.yrkad.ks.BoolLog;
import com.braredor.android.yrkad.ks.ChannelAdHolder;
import com.braredor.android.yrkad.ks.ChannelShowCallback;
import com.braredor.android.yrkad.ks.ErrorLog;
import com.braredor.android.yrkad.ks.SplashViewHolder;
import com.braredor.android.yrkad.model.FullPageAdResource;
import com.braredor.android.yrkad.model.KKAdError;
import com.braredor.android.yrkad.model.LogInfo;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.model.splash.ExposureChannelStatus;
import com.braredor.android.yrkad.model.splash.PreloadResource;
import com.braredor.android.yrkad.net.NetManager;
import com.braredor.android.yrkad.newui.listener.ADLoadListener;
import com.braredor.android.yrkad.newui.listener.DownloadListener;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.FileZipAndUnzipUtils;
import com.braredor.android.yrkad.utils.ImageLoader;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.utils.UserAgentUtils;
import com.braredor.android.yrkvideoplayer.VideoPlayer;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;

public final class NaverSplashChannelAd extends BaseSplashChannelAd {
    /**
     * countdownTask is reposted every second from refreshSkipButton, and dismissTask is posted
     * after a click to end the show. cancel removes both through the ad container.
     */
    public final CountdownTask countdownTask;
    public final DismissTask dismissTask;
    /**
     * Assigned only after the full page package was unzipped and its images and colors validated.
     * In the HTML path it is handed to the host through onFullPageAdPrepared.
     */
    public FullPageAdResource fullPageAd;
    /**
     * For sticker videos the card wraps videoPlayer; otherwise the player is added to the
     * container directly. cancel and DismissTask both release the player.
     */
    public CardView stickerCard;
    public VideoPlayer videoPlayer;
    /**
     * True once a sticker video has entered its zoom phase. It changes the admt value, allows
     * skipping whatever the button type is, and makes setSkipText keep the skip views visible and
     * enabled.
     */
    public boolean stickerZoomStep;
    public boolean stickerVideo; //是否需要贴片
    /**
     * Set by the JS click bridge and cleared by the web view client on the next page finish or
     * error, so a landing page result is reported once per click.
     */
    public boolean webPageLoading;

    /**
     * Raw screen points rounded to the nearest pixel by the touch listener. clickLocation.y
     * decides whether a tap falls inside the plan's click region.
     */
    public Point touchDownLocation;
    public Point clickLocation;
    public Activity activity;

    /**
     * Their difference is the sticker span in countdown seconds. The zoom phase starts when that
     * many seconds remain, and setSkipText subtracts the span from the displayed time.
     */
    public int stickerStartTime;
    public int stickerEndTime;
    /**
     * Remaining display seconds, decremented by CountdownTask. The JS click sets it to -1, which
     * isShowForever treats as show-forever for HTML ads.
     */
    public int countdownSeconds;
    /**
     * Points at the layout's skip view once media is shown.
     */
    public TextView skipButton;
    /**
     * Stops a second unzip from starting while UnzipCheckListener has not yet reported back.
     */
    public boolean unzipping;

    /**
     * Assigned only in the HTML path, from the inflated web view layout. bindClickListeners
     * attaches the close handler when this button is present.
     */
    public ImageView imagineCloseButton;
    /**
     * Kept so that cancel and a new size animation can stop them while they are running.
     */
    public ValueAnimator widthAnimator;
    public ValueAnimator heightAnimator;
    public AnimatorSet zoomAnimator;

    /**
     * Registered with the HTML ad's web view. WebView calls these methods on its own background
     * thread, not the UI thread, so view and countdown changes are posted to the main looper or to
     * a view.
     */
    public final class ImagineJsBridge {
        @JavascriptInterface
        public void jsCallMe(String str) {//方法名要和JS中调用的一致
            KLog.d("JS调用了Android的jsCallMe方法");
        }

        @JavascriptInterface
        public void onImagineSplashClick() {
            KLog.d("JS调用了Android的onImagineSplashClick()方法:" + Thread.currentThread().getName());
            // Fires the click monitor URL and logs the click and the show result before any UI
            // change.
            processClickLog(true);
            adInfo.adType = getAdType();
            logClick("");
            adInfo.adType = getAdType();
            logShowResult(adInfo.admt, false, false);

            webPageLoading = true;
            // webLoadLogged limits the web start-load log to the first click only.
            if (!webLoadLogged) {
                webLoadLogged = true;
                KLog.e("logForWebViewStartLoad");
                adInfo.timeUsed = String.valueOf(System.currentTimeMillis());
                LogCollector.INS.logForWebStartLoad(adInfo);
            }
            webClickTime = System.currentTimeMillis();
            // Written on the main thread, where CountdownTask reads it. The value -1 makes
            // isShowForever true for this HTML ad, so the next tick returns early and the
            // countdown stops.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds = -1;
                }
            });
            if (showListener != null) {
                showListener.onADClicked(channelName, -1, null, null);
            }
            // Once the page takes over, the logo, tags and skip controls are hidden and the close
            // button is shown, all posted to run on the UI thread.
            if (skipButton != null) {
                //隐藏跳过按钮
                skipButton.post(new Runnable() {
                    @Override
                    public void run() {
                        splashLayout.hideLogo();
                        skipButton.setVisibility(View.GONE);
                        splashLayout.skipContainer.setVisibility(View.GONE);
                        splashLayout.hideTags();
                        if (null != imagineCloseButton) {
                            imagineCloseButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Both tasks are created once here and reused for every posting, so removeCallbacks in cancel
     * finds the same instances.
     */
    public NaverSplashChannelAd(String channelName, int level, SplashViewHolder layoutCallback,
            ChannelAdHolder<BaseSplashChannelAd> callbackHolder) {
        super(channelName, level, layoutCallback, callbackHolder);
        countdownTask = new CountdownTask();
        dismissTask = new DismissTask();
    }

    @Override
    public final String getChannelAppId() {
        return null;
    }

    @Override
    public final String getChannelSlotId() {
        return null;
    }

    @Override
    public final void loadAd(boolean pageDown, @NonNull Activity activity, ADLoadListener listener) {
        super.loadAd(pageDown, activity, listener);
        requestShow("", true);
    }

    @Override
    public final void showAd(int adId, @NonNull Activity activity, List ids, ChannelShowCallback listener) {
        super.showAd(adId, activity, ids, listener);
        this.activity = activity;
        // Without a plan nothing can be shown. reportError notifies the host with status 4005 and
        // cancels.
        if (exposurePlan == null) {
            reportError(4005, channelName + " has no exposure plan");
            return;
        }
        final String url = exposurePlan.getAvailableUrl();
        stickerVideo = exposurePlan.isStickerVideo();
        adInfo.adId = url;
        // A full page companion takes precedence over a sticker video, so a plan with both is
        // logged as s&f.
        adInfo.adType = exposurePlan.hasFullPageAd() ? "s&f" : stickerVideo ? "topview" : "splash";
        adInfo.admt = exposurePlan.getAdmt(stickerZoomStep);
        YrkAdSDK.INS.setSplashDataPlanId(adInfo.planId);

        if (!TextUtils.isEmpty(url)) {
            KLog.d(channelName + " start show isShowing?" + isShowing());

            // A call while the ad is already showing falls through and does nothing.
            if (!isShowing()) {
                if (isHostDestroyed()) {
                    cancel();
                    return;
                }
                // The request timing is logged once per instance, measured from requestStartTime.
                if (!requestLogged) {
                    LogCollector.INS.logForNaverRequest(adInfo, System.currentTimeMillis() - requestStartTime);
                    requestLogged = true;
                }

                // stickerZoomStep is reset for each new show, so the zoom phase starts fresh.
                this.adResource.setVideo(exposurePlan.isVideo());
                this.adResource.setResUrl(url);
                stickerZoomStep = false;

                File savedFile = SplashAdCache.get().getFileFromCache(url);
                // When nothing is cached, full page plans, videos and HTML packages are not
                // fetched on demand. Only plain images are downloaded in real time.
                if (savedFile == null || !savedFile.exists()) {
                    if (exposurePlan.hasFullPageAd()) {
                        reportError(4015, "full page ad prepared,but splash not prepared");
                        return;
                    }
                    KLog.d("file not cached,so load it");
                    downloadStartTime = System.currentTimeMillis();
                    // The missing URL is queued in the SDK's temporary preload set, which is
                    // created with capacity 8 on first use. The host then gets error 3001 and the
                    // ad is cancelled.
                    if (exposurePlan.isVideo() || exposurePlan.isHtml()) {
                        //视频和html未缓存时不实时加载，不展示广告
                        String msg = channelName + (exposurePlan.isVideo() ? " video" : " html zip") + " not cached,so not show ad";
                        KLog.e(msg);
                        // The internal status 4007 is kept, while the host and the log see error
                        // 3001.
                        statusCode = 4007;
                        hideSplash();
                        splashState.setShowing(false);

                        adInfo.errorCode = "3001";
                        LogCollector.INS.logForNaverNoPresent(adInfo, 3001, System.currentTimeMillis() - loadStartTime);

                        PreloadResource resource = YrkAdSDK.INS.getTempPreloadResource();
                        if (resource.getNaverPreloadUrls() == null) {
                            resource.setNaverPreloadUrls(new HashSet<>(8));
                        }
                        resource.getNaverPreloadUrls().add(adResource.getResUrl());

                        if (showListener != null) {
                            showListener.onADError(new ExposureChannelStatus(adInfo.planId, channelName, 4), channelName,
                                    new KKAdError(3001, msg, msg));
                        }
                        cancel();
                        return;
                    }
                    // In this uncached path, any type other than a plain image fails with 4010.
                    if (!exposurePlan.isNormalImage()) {
                        reportError(4010, channelName + " ad type not support,type:" + exposurePlan.getType());
                        return;
                    }
                    // The downloading flag stops a second realtime download. The result arrives in
                    // downloadListener, which either shows the image or reports 4006.
                    if (!downloading) {
                        downloading = true;
                        AdLog.a(new StringBuilder(), channelName, " start realtime download image:");
                        statusCode = 4002;
                        SplashAdCache.get().downloadFile(url, downloadListener);
                        return;
                    }
                } else {
                    statusCode = 4003;

                    // If the splash has not allowed showing yet, this returns without an error and
                    // without showing anything.
                    boolean splashCanShow = splashState.canShow();
                    KLog.d("====file exist,splash show?" + splashCanShow);

                    if (!splashCanShow) {
                        KLog.e("splash not call setFetchDelay,so waiting");
                        return;
                    }
                    // A full page companion needs its zip cached, unzipped and holding valid
                    // images and colors. Any missing piece fails the whole show with 4015.
                    if (exposurePlan.hasFullPageAd()) {
                        FullPageAdResource tempFpResource = exposurePlan.getFullPageAdInfo();
                        if (tempFpResource == null) {
                            KLog.d("full page ad is null");
                            reportError(4015, "splash prepared,but full page ad not prepared");
                            return;
                        }

                        File fpFile = SplashAdCache.get().getFileFromCache(tempFpResource.getMediaUrl());
                        if (fpFile == null) {
                            reportError(4015, "splash prepared,but full page ad not prepared");
                            return;
                        }
                        String fpPlanId = tempFpResource.getPlanId();
                        // unzipFileIfNeeded returns the target directory; an empty result means
                        // the zip could not be unpacked.
                        String unzipTargetDir = SplashAdCache.get().unzipFileIfNeeded(fpFile, null, false);
                        if (TextUtils.isEmpty(unzipTargetDir)) {
                            KLog.e("plan id " + fpPlanId + " zip file unzip fail!");
                            reportError(4015, "splash prepared,but full page ad not prepared");
                            return;
                        }
                        // The unzipped directory becomes the media path. The background, shutter
                        // and main banner files are then looked up by name, and a file not found
                        // leaves its path unset before adFileAvailable decides whether the result
                        // is usable.
                        tempFpResource.setMediaSavePath(unzipTargetDir);
                        KLog.d(" found local cached unzip file,dir path:" + unzipTargetDir);
                        //寻找背景、快门和主横幅图片文件
                        File tempFile = FileZipAndUnzipUtils.findFile(unzipTargetDir, "yrk_bg", false, true);
                        if (tempFile != null) {
                            tempFpResource.setBgImageFilePath(tempFile.getAbsolutePath());
                        }
                        tempFile = FileZipAndUnzipUtils.findFile(unzipTargetDir, "yrk_shutter", false, true);
                        if (tempFile != null) {
                            tempFpResource.setShutterImageFilePath(tempFile.getAbsolutePath());
                        }
                        tempFile = FileZipAndUnzipUtils.findFile(unzipTargetDir, "yrk_mainBanner",
                                false, true);
                        if (tempFile != null) {
                            tempFpResource.setMainBannerImageFilePath(tempFile.getAbsolutePath());
                        }

                        if (!tempFpResource.adFileAvailable()) {
                            KLog.e("plan id " + fpPlanId + " zip file not matched!");
                            reportError(4015, "splash prepared,but full page ad not prepared");
                            return;
                        }

                        if (!tempFpResource.adColorAvailable()) {
                            KLog.e("plan id " + fpPlanId + " text resource not matched!");
                            reportError(4015, "splash prepared,but full page ad not prepared");
                            return;
                        }
                        fullPageAd = tempFpResource;

                        LogInfo.AdInfo fpAdInfo = new LogInfo.AdInfo();
                        fpAdInfo.adType = "fullpage_s&f";
                        fpAdInfo.batchNo = adInfo.batchNo;
                        fpAdInfo.adChannel = adInfo.adChannel;
                        fpAdInfo.admt = "I";
                        fpAdInfo.adId = tempFpResource.getMediaUrl();
                        fpAdInfo.errorCode = "0";
                        fpAdInfo.isCache = true;
                        fpAdInfo.planId = adInfo.planId;
                        fpAdInfo.appTimeout = adInfo.appTimeout;
                        fpAdInfo.exposureList = adInfo.exposureList;
                        fpAdInfo.requestList = adInfo.requestList;
                        // The companion's batch number is the splash state's start time.
                        fullPageAd.setBatchNo(splashState.getStartTime());
                        fullPageAd.setAdInfo(fpAdInfo);
                    }

                    // On the cached path the load timer is stopped and presence is logged against
                    // loadStartTime before the media is built.
                    adResource.setResFile(savedFile);
                    adResource.setCached(true);

                    adInfo.isCache = true;
                    stopLoadTimer();
                    adInfo.isCache = adResource.isCached();
                    LogCollector.INS.logForNaverPresent(adInfo, System.currentTimeMillis() - loadStartTime);
                    showAdMedia(activity, savedFile);
                }
            }
        } else {
            // An empty resource URL fails with 4005, the same code as a missing plan.
            reportError(4005, channelName + " resource url not exist");
        }
    }

    /**
     * Shared failure exit. It records the status code, hides the splash, clears the showing state,
     * tells the host with exposure status 4 and the given code, then cancels.
     */
    public final void reportError(int type, String msg) {
        statusCode = type;
        hideSplash();
        splashState.setShowing(false);

        if (showListener != null) {
            showListener.onADError(new ExposureChannelStatus(adInfo.planId, channelName, 4), channelName,
                    new KKAdError(type, msg, msg));
        }
        cancel();
    }

    /**
     * showAd hands this reference to downloadFile. cancel later sets the field to null, which does
     * not affect a reference already handed over.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onOk(String url, File file) {
            downloading = false;
            AdLog.a(new StringBuilder(), channelName, " realtime download ok");
            stopLoadTimer();
            // A success callback with no usable file is treated like a failure and logged as 3004.
            if (file == null || !file.exists()) {
                statusCode = 4006;//文件下载失败
                adInfo.errorCode = "3004";
                adInfo.msg = "realtime download fail";
                LogCollector.INS.logForNaverRealtimeDownload(adInfo, System.currentTimeMillis() - downloadStartTime);
                LogCollector.INS.logForNaverNoPresent(adInfo, 3004, System.currentTimeMillis() - downloadStartTime);

                AdLog.a(new StringBuilder(), channelName, " file download fail,file not exist:");
                hideSplash();
                splashState.setShowing(false);

                if (showListener != null) {
                    showListener.onADError(new ExposureChannelStatus(adInfo.planId, channelName, 4), channelName,
                            new KKAdError(-1, channelName + "file cache fail", channelName + "file cache fail"));
                }
                cancel();
                return;
            }
            //文件下载成功
            statusCode = 4003;
            // A downloaded image goes through the same presence log and showAdMedia as a cached
            // one.
            adInfo.errorCode = "0";
            LogCollector.INS.logForNaverRealtimeDownload(adInfo, System.currentTimeMillis() - downloadStartTime);
            stopLoadTimer();
            adInfo.isCache = adResource.isCached();
            LogCollector.INS.logForNaverPresent(adInfo, System.currentTimeMillis() - loadStartTime);
            showAdMedia(activity, file);
        }

        @Override
        public void onFail(String url, String error) {
            // A download failure ends the show with status 4006 and error 3004, and the host is
            // notified with code -1.
            downloading = false;
            stopLoadTimer();
            statusCode = 4006;//文件下载失败
            adInfo.errorCode = "3004";

            LogCollector.INS.logForNaverRealtimeDownload(adInfo, System.currentTimeMillis() - downloadStartTime);
            LogCollector.INS.logForNaverNoPresent(adInfo, 3004, System.currentTimeMillis() - downloadStartTime);

            KLog.d(channelName + " file download fail:" + error);
            hideSplash();
            splashState.setShowing(false);

            if (showListener != null) {
                showListener.onADError(new ExposureChannelStatus(adInfo.planId, channelName, 4), channelName,
                        new KKAdError(-1, channelName + "file cache fail", channelName + "file cache fail"));
            }
            cancel();
        }
    };

    /**
     * 展示已缓存或已下载的视频、图片或html素材
     *
     * @param activity
     * @param resourceFile
     */
    public final void showAdMedia(@NonNull Activity activity, File resourceFile) {
        // The ad is marked as showing, with stage 40, before branching. A second call therefore
        // returns early while an image loads or a package unzips.
        if (!isActivityAvailable(activity)) {
            return;
        }
        if (exposurePlan == null) {
            reportError(4005, channelName + " has no exposure plan");
            return;
        }
        if (isShowing()) {
            KLog.e(channelName + " is showing ,so return");
            return;
        }

        splashState.setShowing(true);
        showStage = 40;

        AdLog.a(new StringBuilder(), channelName, " showImageOrVideo");

        if (exposurePlan.isVideo()) {
            AdLog.a(new StringBuilder(), channelName, " showVideo:");
            if (stickerVideo) {
                //播放贴片
                stickerCard = (CardView) View.inflate(splashLayout.adContainer.getContext(),
                        R.layout.layout_zoom_sticker_video, null);
                videoPlayer = stickerCard.findViewById(R.id.vpPlayer);
                skipButton = splashLayout.skipView;
            } else {
                videoPlayer = (VideoPlayer) View.inflate(splashLayout.adContainer.getContext(), R.layout.videoplayer, null);
                skipButton = splashLayout.skipView;
            }

            String mediaUrl = "file://" + resourceFile.getAbsolutePath();
            videoPlayer.setEventListener(new VideoPlayEventListener(this));
            videoPlayer.prepare(mediaUrl);
            // Checked after prepare. A destroyed activity ends with showVideoError 4011 instead of
            // adding views.
            if (CommonUtils.activityDestroyed(this.activity)) {
                showVideoError(4011, channelName + " page has destroyed");
            } else {
                markPresent();
                if (showListener != null) {
                    showListener.onADPresent(channelName, getPlanType());
                }

                splashLayout.adContainer.addView(stickerVideo ? stickerCard : videoPlayer, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Touch and click handlers go on the sticker card for sticker videos and on the
                // whole ad container otherwise.
                bindClickListeners(stickerVideo ? stickerCard : splashLayout.adContainer, skipButton);
                videoPlayer.start();
            }

            if (splashLayout != null) {
                // An addLogo value of 1 shows the logo. Any other value hides it and returns,
                // which is the last step either way.
                if (exposurePlan.getAddLogo() != 1) {
                    splashLayout.hideLogo();
                    return;
                }
                if (splashLayout.logoView != null) {
                    splashLayout.logoView.setVisibility(View.VISIBLE);
                }
            }
        } else if (exposurePlan.isNormalImage()) {
            KLog.d(channelName + " showImage");
            // For an image, the view is added and click-bound before the destroyed check. The
            // bitmap is loaded asynchronously, and ImageLoadResultListener handles the result.
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            SplashViewHolder tempLayout = splashLayout;
            skipButton = tempLayout.skipView;
            tempLayout.adContainer.addView(imageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            bindClickListeners(splashLayout.adContainer, skipButton);

            if (CommonUtils.activityDestroyed(activity)) {
                reportError(4011, channelName + " page has destroyed");
            } else {
                markPresent();
                if (showListener != null) {
                    showListener.onADPresent(channelName, getPlanType());
                }

                ImageLoader.loadImage(imageView, resourceFile, new ImageLoadResultListener(this, imageView));
            }

            if (splashLayout != null) {
                if (exposurePlan.getAddLogo() != 1) {
                    splashLayout.hideLogo();
                    return;
                }
                if (splashLayout.logoView != null) {
                    splashLayout.logoView.setVisibility(View.VISIBLE);
                }
            }
        } else if (exposurePlan.isHtml()) {
            BoolLog.a(new StringBuilder().append(channelName).append(" prepare show html splash,isUnziping:"), unzipping);
            // For HTML, the unzipping flag stops a duplicate unzip. UnzipCheckListener gets the
            // start time so it can log how long the check took, and it continues the show.
            if (unzipping) {
                return;
            }
            unzipping = true;
            long starTime = SystemClock.elapsedRealtime();
            SplashAdCache.get().checkUnzipFile(resourceFile, new UnzipCheckListener(this, starTime), true);
        } else {
            reportError(4010, channelName + " ad type not support,type:" + exposurePlan.getType());
        }

    }

    public final void bindClickListeners(ViewGroup container, TextView skipButton) {
        // Fresh points are created on every bind, so coordinates from an earlier bind are not
        // reused.
        clickLocation = new Point();
        touchDownLocation = new Point();
        if (container != null) {
            // The touch listener returns false, so the view still performs its click. On ACTION_UP
            // it runs before the click handler, so clickLocation already holds this tap when
            // handleAdClick checks the region.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Adding 0.5 before the int cast rounds positive coordinates to the
                            // nearest pixel, e.g. 100.6 becomes 101.
                            touchDownLocation.x = (int) (event.getRawX() + 0.5f);
                            touchDownLocation.y = (int) (event.getRawY() + 0.5f);
                            break;
                        case MotionEvent.ACTION_UP:
                            clickLocation.x = (int) (event.getRawX() + 0.5f);
                            clickLocation.y = (int) (event.getRawY() + 0.5f);
                            KLog.d("click location is:" + clickLocation + ",touchDownLocation:" + touchDownLocation);
                            break;
                    }
                    return false;
                }
            });
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleAdClick(v);
                }
            });
        }

        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSkipClicked();
                }
            });
        }
        // In this file only the HTML path assigns this button, so the close handler is bound only
        // for web ads.
        if (imagineCloseButton != null) {
            imagineCloseButton.setOnClickListener(new ImagineCloseClickListener(this));
        }

    }

    /**
     * Skipping is honoured only while showing, and then only during the zoom phase, for button
     * types 3 or 4, or in show-forever mode. Otherwise the tap is ignored.
     */
    public final void onSkipClicked() {
        if (!isShowing()) {
            return;
        }
        //特定类型的广告才可以响应跳过
        if (!stickerZoomStep) {
            if (exposurePlan == null || (exposurePlan.getBtnType() != 3
                    && exposurePlan.getBtnType() != 4 && !isShowForever())) {
                return;
            }
        }

        // The remaining time is passed in milliseconds, e.g. 3 seconds left gives 3000. In
        // show-forever mode the count of -1 gives -1000.
        if (showListener != null) {
            //用户主动点击跳过按钮点击事件
            showListener.onSkipClick(channelName, countdownSeconds * 1000);
        }
        adInfo.adType = getAdType();
        logSkip(true);
        adInfo.adType = getAdType();
        logShowResult(adInfo.admt, true, false);

        // Teardown order: hide the views, finish the show, then cancel the timers and animations.
        hideSplash();
        finishShow();
        cancel();
    }

    /**
     * adClicked is set only after a tap inside the click region. Taps outside are logged as O and
     * a later tap can still count, while a second tap inside is ignored.
     */
    public final void handleAdClick(View v) {
        if (!isShowing()) {
            KLog.d("click is disable,ad is is not showing or other reason");
            return;
        }
        if (adClicked) {
            return;
        }
        if (!CommonUtils.isClickableArea(v, exposurePlan.getClickRegion(), clickLocation.y)) {
            //点击区域不对，日志为O
            adInfo.adType = getAdType();
            logClick("O");
            return;
        }
        //点击区域正确
        adInfo.adType = getAdType();
        logClick("I");
        adClicked = true;

        // A tap inside the region fires the click monitor URL and logs the show result before any
        // navigation.
        processClickLog(true);
        adInfo.adType = getAdType();
        logShowResult(adInfo.admt, false, false);

        if (Environments.logEnable()) {
            ErrorLog.a(new StringBuilder()
                    .append(channelName).append(" process ad click,activity:").append(activity)
                    .append(",isStickerZoomStep:").append(stickerZoomStep)
                    .append(",sticker scheme:"), exposurePlan != null ? exposurePlan.getStickerScheme() : "");
        }
        // For sticker videos this may tell the host which sticker to prepare. The scheme, or null,
        // is also passed on to WebActivity.
        String stickerScheme = selectSticker();
        if (activity != null && exposurePlan != null) {
            exposurePlan.setTempActionType(exposurePlan.getActionType());
            KLog.d(channelName + " click action type is :" + exposurePlan.getActionType() + ",deepLink:"
                    + exposurePlan.getDeepLink() + ",link:" + exposurePlan.getLink());

            // Plans with needHandleAction are handled by the SDK itself as an H5 page, a deep link
            // or an APK download. The rest go to the host app through onADClicked.
            if (exposurePlan.needHandleAction()) {
                if (showListener != null) {
                    showListener.onADClicked(channelName, -1, null, null);
                }
                if (exposurePlan.isOpenH5()) {
                    // The link is run through replaceNaverMonitorUrl and opened in WebActivity.
                    // WebActivity gets the current adInfo through the SDK's temp slot, plus the
                    // sticker scheme and the zoom flag.
                    String url = exposurePlan.getLink();
                    url = CommonUtils.replaceNaverMonitorUrl(url);

                    YrkAdSDK.INS.setTempAdInfo(adInfo);
                    WebActivity.start((Context) activity, url, stickerScheme, stickerZoomStep);
                } else if (exposurePlan.isOpenApp()) {
                    boolean canOpenInternalPage = false;
                    long startTime = SystemClock.elapsedRealtime();

                    String deepLinkUrl = exposurePlan.getDeepLink();
                    deepLinkUrl = CommonUtils.replaceNaverMonitorUrl(deepLinkUrl);

                    Intent intent = null;
                    // Intent.parseUri accepts intent: URIs. A parse error leaves intent null,
                    // which falls back to the web link.
                    if (!TextUtils.isEmpty(deepLinkUrl)) {
                        try {
                            intent = Intent.parseUri(deepLinkUrl, Intent.URI_INTENT_SCHEME);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    if (intent != null) {
                        // Requiring the browsable category and clearing the component and selector
                        // means the deep link resolves only through activities with matching
                        // browsable intent filters, not through a component named in the URI.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(intent);
                            canOpenInternalPage = true;
                        } catch (Exception e) {
                            KLog.printStackTrace(e);
                            //打开失败则跳到网页
                            deepLinkUrl = exposurePlan.getLink();
                            deepLinkUrl = CommonUtils.replaceNaverMonitorUrl(deepLinkUrl);
                            YrkAdSDK.INS.setTempAdInfo(adInfo);
                            WebActivity.start((Context) activity, deepLinkUrl, stickerScheme, stickerZoomStep);
                        }
                    } else {
                        KLog.d("parse deepLink is error !so try jump to web view");
                        deepLinkUrl = exposurePlan.getLink();
                        deepLinkUrl = CommonUtils.replaceNaverMonitorUrl(deepLinkUrl);

                        YrkAdSDK.INS.setTempAdInfo(adInfo);
                        WebActivity.start((Context) activity, deepLinkUrl, stickerScheme, stickerZoomStep);
                    }
                    // The deep link result is logged with the elapsed time and the URL actually
                    // used, which is the web link after a fallback.
                    LogCollector.INS.logForDeeplinkResponse(adInfo, SystemClock.elapsedRealtime() - startTime,
                            canOpenInternalPage, deepLinkUrl);

                } else if (exposurePlan.isDownloadApp()) {
                    SplashAdCache.get().downloadApkAndInstall(exposurePlan.getLink());
                }
            } else if (showListener != null) {
                //应用内跳转
                if (exposurePlan.isAppInnerPage() || exposurePlan.isAppInterface() || exposurePlan.isOpenWxMiniProgram()) {
                    // openType defaults to 1 for an app interface. An inner page gives 0 and a
                    // mini program gives 6; the mini program check comes last, so it wins if both
                    // are set. The host's return value says whether it handled the click.
                    String url = exposurePlan.getLink();
                    int openType = 1;
                    if (exposurePlan.isAppInnerPage()) {
                        openType = 0;
                    }
                    if (exposurePlan.isOpenWxMiniProgram()) {
                        openType = 6;
                    }
                    long startTime = SystemClock.elapsedRealtime();

                    boolean canOpenInternalPage = showListener.onADClicked(channelName, openType, url,
                            new WxLaunchMiniProgram(exposurePlan.getWxoid(), exposurePlan.getWxp()));
                    AdLog.a(new StringBuilder("user app "),
                            canOpenInternalPage ? "handle" : "not handle", " click event");
                    LogCollector.INS.logForDeeplinkResponse(adInfo, SystemClock.elapsedRealtime() - startTime,
                            canOpenInternalPage,
                            CommonUtils.contactWxidPathForLog(exposurePlan.getWxoid(), exposurePlan.getWxp()));
                }
            }
        }

        // The dismiss delay is 200 ms for downloads, app interfaces, inner pages and mini
        // programs. Otherwise it is the remaining countdown in ms capped at 1200, e.g. 5 s left
        // gives 1200 and 1 s gives 1000.
        long delayed = 0;
        if (exposurePlan.isDownloadApp() || exposurePlan.isAppInterface()
                || exposurePlan.isAppInnerPage() || exposurePlan.isOpenWxMiniProgram()) {
            delayed = 200;
        } else {
            delayed = countdownSeconds * 1000;
            if (delayed > 1200) {
                delayed = 1200;
            }
        }
        // Posted on the clicked view. DismissTask then releases the player and ends the show.
        v.postDelayed(dismissTask, delayed);
    }

    /**
     * Returns null unless this is a sticker video with a plan. The host is consulted and the
     * selection logged only when the scheme is non-empty and a listener is set, and timeUsed
     * records the ms since the show started.
     */
    public final String selectSticker() {
        String stickerScheme = null;
        if (stickerVideo && exposurePlan != null) {
            stickerScheme = exposurePlan.getStickerScheme();
            if (!TextUtils.isEmpty(stickerScheme) && showListener != null) {
                adInfo.timeUsed = String.valueOf(System.currentTimeMillis() - showStartTime);

                LogCollector.INS.logForNaverStickerSelect(adInfo, stickerScheme);
                boolean prepare = showListener.onSelectSticker(channelName, stickerScheme);
                KLog.d("Is stickerPrepared?" + prepare);
            }
        }
        return stickerScheme;
    }

    /**
     * isClick picks the click monitor URL, otherwise the exposure URL. After
     * replaceNaverMonitorUrl, a non-empty URL is sent asynchronously with the channel user agent,
     * and the reply goes to MonitorUploadCallback.
     */
    public final void processClickLog(boolean isClick) {
        KLog.d("==processClickLog,isClick:" + isClick + ",click location is:" + clickLocation);
        String url = "";
        if (exposurePlan != null) {
            if (isClick) {
                url = exposurePlan.getClickUrl();
            } else {
                url = exposurePlan.getExposureUrl();
            }
            KLog.d("processClickLog,url is:" + url);

            if (!TextUtils.isEmpty(url)) {
                url = CommonUtils.replaceNaverMonitorUrl(url);
                KLog.d("processClickLog,after replace monitorUrl is:" + url);
                if (!TextUtils.isEmpty(url)) {
                    NetManager.INS.getLogService().naverAdMonitor(UserAgentUtils.getNaverUserAgent(), url)
                            .enqueue(new MonitorUploadCallback());
                }
            }
        }
    }

    @Override
    public final void onAdAppeared() {
        super.onAdAppeared();
        if (exposurePlan != null) {
            boolean showNoMoreAdTip;
            showNoMoreAdTip = exposurePlan.isShowNoMoreAdTip();

            // The top bar's tip click mirrors handleAdClick. It is ignored unless the ad is
            // showing and not yet clicked; then handleTipClick runs and dismissTask is posted with
            // the same 200 ms or capped countdown delay.
            splashLayout.initTopBar(showNoMoreAdTip, exposurePlan.getBtnType(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KLog.d("onAdAppeared onClick");
                    if (!isShowing()) {
                        KLog.d("click is disable,ad is is not showing or other reason");
                        return;
                    }
                    if (adClicked) {
                        return;
                    }
                    handleTipClick(activity, stickerZoomStep);

                    long delayed = 0;
                    if (exposurePlan.isDownloadApp() || exposurePlan.isAppInterface() || exposurePlan.isAppInnerPage() ||
                            exposurePlan.isOpenWxMiniProgram()) {
                        delayed = 200;
                    } else {
                        delayed = countdownSeconds * 1000;
                        if (delayed > 1200) {
                            delayed = 1200;
                        }
                    }
                    v.postDelayed(dismissTask, delayed);
                }
            });
        }
    }

    /**
     * Shrinks the view to 73% of its width and sets its height to 16:9 of that new width, using
     * two separate 300 ms animators started together. For example, a width of 1080 gives 788, and
     * 788 * 16 / 9 gives a height of 1400. Any running animator is cancelled first.
     */
    public final void startSizeAnimation(RelativeLayout view) {
        if (null != widthAnimator && widthAnimator.isRunning()) {
            widthAnimator.cancel();
        }
        if (null != heightAnimator && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        if (null != zoomAnimator && zoomAnimator.isRunning()) {
            zoomAnimator.cancel();
        }

        int[] width = new int[2];
        int[] height = new int[2];

        int initW = view.getWidth();
        int initH = view.getHeight();
        width[0] = initW;
        width[1] = (int) (initW * 0.73f);
        height[0] = initH;
        height[1] = (int) (width[1] * 16.0f / 9.0f);

        widthAnimator = ValueAnimator.ofInt(width);
        widthAnimator.setDuration(300);
        widthAnimator.setInterpolator(new DecelerateInterpolator());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each frame writes the value into the layout params and reassigns them, so the
                // view is laid out again at the new size.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = value;
                view.setLayoutParams(params);
            }
        });

        heightAnimator = ValueAnimator.ofInt(height);
        heightAnimator.setDuration(300);
        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });

        widthAnimator.start();
        heightAnimator.start();
    }

    /**
     * One countdown tick. It bails out if the host is gone or the ad shows forever, and otherwise
     * decrements. At zero the sticker is selected and the show finishes; before that the zoom
     * phase may start, and refreshSkipButton schedules the next tick.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            // A destroyed host hides the splash and cancels without scheduling another tick.
            if (isHostDestroyed()) {
                hideSplash();
                cancel();
                return;
            }
            // Returning here without calling refreshSkipButton stops the chain of ticks.
            if (isShowForever()) {
                return;
            }

            if (--countdownSeconds <= 0) {
                selectSticker();
                onCountdownFinish(true);
            } else {
                //倒计时正常
                int stickerTime = stickerEndTime - stickerStartTime;
                BoolLog.a(new StringBuilder("count down remain time:").append(countdownSeconds)
                        .append(",stickerTime:").append(stickerTime).append(",isStickerZoomVideo:"), stickerVideo);
                // The zoom phase starts on the tick where the remaining seconds equal the sticker
                // span, e.g. a span of 3 starts it when 3 seconds remain. The show result is
                // logged with the old admt before admt is recomputed for the zoom step.
                if (stickerVideo && stickerTime == countdownSeconds) {
                    String admt = adInfo.admt;
                    adInfo.adType = getAdType();
                    logShowResult(admt, false, true);
                    stickerZoomStep = true;
                    adInfo.admt = exposurePlan.getAdmt(stickerZoomStep);

                    //隐藏提示语
                    if (null != splashLayout.tipView) {
                        splashLayout.tipView.setVisibility(View.GONE);
                    }
                    // The background dims to half-transparent black, alpha 128 of 255.
                    splashLayout.backgroundView.setBackgroundColor(Color.argb(128, 0, 0, 0));
                    if (showListener != null) {
                        //贴片动画开始
                        showListener.onStickerStartZoom(channelName);
                    }
                    splashLayout.hideLogo();
                    splashLayout.hideTags();

                    // The content shrinks to 73% width and gets 8 dp rounded card corners. The top
                    // bar, tag and close views are then moved to fit the smaller frame.
                    startSizeAnimation(splashLayout.contentLayout);
                    stickerCard.setRadius(CommonUtils.dp2px(stickerCard.getContext(), 8));
                    SplashViewHolder tempContainer = splashLayout;
                    final View topBar = tempContainer.topBar;
                    final View skipTag = tempContainer.tagLayout;
                    final View closeImage = tempContainer.closeView;
                    final RelativeLayout metaLayout = tempContainer.contentLayout;
                    if (topBar != null && skipTag != null && closeImage != null) {
                        final int parentWidth = metaLayout.getWidth();

                        ViewGroup.MarginLayoutParams barMarginLayoutParams =
                                (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
                        barMarginLayoutParams.topMargin = CommonUtils.dp2px(activity, 24);
                        topBar.setLayoutParams(barMarginLayoutParams);

                        if (exposurePlan.isShowNoMoreAdTip()) {
                            // The right margin lines the tag up with the shrunk content edge: half
                            // the 26 dp image (integer division) scaled by 0.73, plus the side
                            // gap, minus the image size. For example, a width of 1080 and an image
                            // of 78 px give 28.47 + (145 - 78), truncated to 95. If the close view
                            // is measured, the margin is rescaled by its width over 103 dp, e.g.
                            // 200 px against 309 px gives 61.
                            int imageSize = CommonUtils.dp2px(activity, 26);
                            float parentWidthF = parentWidth;
                            int marginRight = (int) (imageSize / 2 * 0.73f
                                    + ((int) ((parentWidthF - parentWidthF * 0.73f) * 0.5f) - imageSize));
                            int textTagWidth = closeImage.getMeasuredWidth();
                            if (textTagWidth > 0) {
                                float ratio = (float) CommonUtils.dp2px(activity, 103) / marginRight;
                                marginRight = (int) (textTagWidth / ratio);
                            }
                            int rightMargin = marginRight;
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) skipTag.getLayoutParams();
                            params.rightMargin = rightMargin;
                            skipTag.setLayoutParams(params);
                        }

                        // 隐藏当前贴片广告的时间
                        View timerTv = topBar.findViewById(R.id.tv_leave_time);
                        View imageView = topBar.findViewById(R.id.cir_seek);
                        // The tv_leave_time and cir_seek views in the top bar are hidden during
                        // the zoom phase.
                        timerTv.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);

                        if (skipButton != null) {
                            int i = CommonUtils.dp2px(skipButton.getContext(), 10);
                            skipButton.setPadding(i, 0, i, 0);
                        }
                    }
                    //缩小动画
                    zoomAnimator = playZoomOutAnimation(splashLayout.tagLayout);
                }
                // Called on every tick that does not finish the show, including the zoom one, to
                // update the skip text and post the next tick.
                refreshSkipButton();
            }
        }
    }

    /**
     * Scales the view to 80% over 300 ms around its top-right corner, so it shrinks toward that
     * corner. The returned set lets cancel stop it.
     */
    public static AnimatorSet playZoomOutAnimation(ViewGroup view) {
        AnimatorSet scaleSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.8f);
        view.setPivotX(view.getWidth());
        view.setPivotY(0);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.8f);

        scaleSet.playTogether(scaleXAnim, scaleYAnim);
        scaleSet.setDuration(300);
        scaleSet.setInterpolator(new DecelerateInterpolator());
        scaleSet.start();
        return scaleSet;
    }

    /**
     * Reports the tick to the host. In show-forever mode it sets a fixed skip text and posts no
     * next tick. Otherwise it updates the countdown text and posts countdownTask one second later
     * on the ad container.
     */
    public final void refreshSkipButton() {
        if (showListener != null) {
            showListener.onADTick(channelName, countdownSeconds);
        }

        boolean showForever = isShowForever();

        if (showForever) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setAlpha(1f);
            skipButton.setEnabled(true);
            String text = YrkAdSDK.INS.getContext().getString(R.string.click_to_skip);
            skipButton.setText(text);
            return;
        } else {
            setSkipText(countdownSeconds);
        }

        if (splashLayout != null && splashLayout.adContainer != null) {
            splashLayout.adContainer.postDelayed(countdownTask, 1000);
        }
    }

    /**
     * For sticker videos the shown time is the remaining time minus the sticker span, e.g. 8 left
     * with a span of 3 shows 5. During the zoom phase the skip controls are always visible and
     * enabled.
     */
    private void setSkipText(int remainTime) {
        if (skipButton == null) {
            return;
        }
        String text = null;

        int displayRemainSeconds = remainTime;
        if (stickerVideo) {
            displayRemainSeconds = displayRemainSeconds - (stickerEndTime - stickerStartTime);
        }

        YrkAdSDK sdk = YrkAdSDK.INS;
        text = sdk.getContext().getString(R.string.click_to_skip);
        if (stickerZoomStep) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setEnabled(true);
            splashLayout.skipContainer.setVisibility(View.VISIBLE);
            splashLayout.tagLayout.setVisibility(View.VISIBLE);
        } else {
            // Button type 2 shows the seconds but is disabled. Type 3 shows the plain skip text,
            // and type 4 shows the timed skip text and updates the countdown view. Any other type
            // hides the skip controls.
            final int skipType = exposurePlan.getBtnType();
            skipButton.setEnabled(skipType != 2);

            switch (skipType) {
                case 4:
                    skipButton.setVisibility(View.VISIBLE);
                    text = sdk.getContext().getString(R.string.click_to_skip_time);
                    splashLayout.updateCountdown(displayRemainSeconds);
                    break;
                case 2:
                    skipButton.setVisibility(View.VISIBLE);
                    text = String.valueOf(displayRemainSeconds);
                    break;
                case 3:
                    skipButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    skipButton.setVisibility(View.INVISIBLE);
                    if (splashLayout != null) {
                        splashLayout.skipContainer.setVisibility(View.GONE);
                    }
                    text = "";
                    break;
            }
        }

        skipButton.setText(text);
    }

    /**
     * Returns 0 when there is no plan.
     */
    public final int getPlanType() {
        return exposurePlan != null ? exposurePlan.getType() : 0;
    }

    /**
     * True only for HTML plans, when the plan is flagged show-forever or after the JS click set
     * the countdown to -1.
     */
    public final boolean isShowForever() {
        return exposurePlan.isHtml() && (exposurePlan.showForever() || countdownSeconds == -1);
    }

    /**
     * CountdownTask passes true, so the host gets a final tick of 0. Unless the ad was clicked, a
     * non-user skip and the show result are logged. The show always ends with hide, finish and
     * cancel.
     */
    public final void onCountdownFinish(boolean clickSkip) {
        KLog.d(channelName + " countdown finish,adClicked:" + adClicked + ",isNormal:" + clickSkip);
        if (clickSkip) {
            if (showListener != null) {
                showListener.onADTick(channelName, 0L);
            }
        }
        if (!adClicked) {
            if (clickSkip) {
                adInfo.adType = getAdType();
                logSkip(false);
                adInfo.adType = getAdType();
                logShowResult(adInfo.admt, false, false);
            }
        }

        hideSplash();
        finishShow();
        cancel();
    }

    /**
     * Removing countdownTask stops the per-second chain, because each tick is posted by the one
     * before it. Animators are cancelled only if they are running.
     */
    @Override
    public final void cancel() {
        downloadListener = null;
        running = false;
        //立刻停止倒计时
        SplashViewHolder tempLayout = splashLayout;
        if (tempLayout != null && tempLayout.adContainer != null) {
            View tempContainer = tempLayout.adContainer;
            tempContainer.removeCallbacks(countdownTask);
            splashLayout.adContainer.removeCallbacks(dismissTask);
        }

        if (null != widthAnimator && widthAnimator.isRunning()) {
            widthAnimator.cancel();
        }
        if (null != heightAnimator && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        if (null != zoomAnimator && zoomAnimator.isRunning()) {
            zoomAnimator.cancel();
        }

        BaseSplashChannelAd.releasePlayer(videoPlayer);
        super.cancel();
    }

    /**
     * When the host becomes inactive before dismissal, a shown ad logs its show result and ends
     * its show. In either case the ad is cancelled.
     */
    @Override
    public final void onActiveChange(boolean active) {
        super.onActiveChange(active);
        if (!active && !isDismissed()) {
            if (adAppeared) {
                adInfo.adType = getAdType();
                logShowResult(adInfo.admt, false, false);
                hideSplash();
                finishShow();
            }
            cancel();
        }
    }

    /**
     * A timeout clears the downloading flag, so a realtime image download no longer counts as in
     * progress. It then hides the splash and cancels.
     */
    @Override
    public final void onTimeout() {
        super.onTimeout();
        if (downloading) {
            downloading = false;
            AdLog.a(new StringBuilder(), channelName, " file download time out,because splash timeout");

        }
        hideSplash();
        splashState.setShowing(false);

        cancel();
    }

    /**
     * Same teardown as onTimeout, logged as a cancel.
     */
    @Override
    public final void onCanceled() {
        super.onCanceled();
        if (downloading) {
            downloading = false;
            AdLog.a(new StringBuilder(), channelName, " file download time out,because splash canceled");
        }

        hideSplash();
        splashState.setShowing(false);

        cancel();
    }

    /**
     * Image failures reach the host with code -1 and the channel name put in front of the message.
     */
    public final void showImageError(String msg) {
        KLog.e("showImageError:" + msg);
        hideSplash();
        splashState.setShowing(false);
        if (showListener != null) {
            showListener.onADError(new ExposureChannelStatus(adInfo.planId, channelName, 4), channelName,
                    new KKAdError(-1, channelName + msg, channelName + msg));
        }
        cancel();
    }

    /**
     * Video failures clear running first and report code -9 to the host. They also log a
     * no-present record with code 3003, timed from showStartTime.
     */
    public final void showVideoError(int type, String msg) {
        running = false;
        hideSplash();
        splashState.setShowing(false);
        statusCode = type;
        if (showListener != null) {
            showListener.onADError(new ExposureChannelStatus(adInfo.planId, channelName, 4), channelName,
                    new KKAdError(-9, msg, msg));
        }

        adInfo.errorCode = String.valueOf(-9);
        adInfo.msg = "play video fail:" + msg;
        LogCollector.INS.logForNaverNoPresent(adInfo, 3003, System.currentTimeMillis() - showStartTime);
        cancel();
    }

    /**
     * 广告用户点击自动处理掉容器
     */
    private class DismissTask implements Runnable {
        /**
         * Runs the delayed end of a clicked show: player release, hide, finish and cancel.
         */
        @Override
        public void run() {
            AdLog.a(new StringBuilder(), channelName, " click and remove all view");
            BaseSplashChannelAd.releasePlayer(videoPlayer);
            hideSplash();
            finishShow();
            cancel();
        }
    }

}
