/*
 * Loads a brand popup creative (a still image or a video) from the local splash cache, or
 * downloads it on the spot, and then builds and shows it inside a popup. load checks the exposure
 * plan and queries SplashAdCache. A cached file, or a download finished through downloadListener,
 * puts the file path in posId and posts a successful load result; any other outcome posts a
 * failure. createAdContent builds an ImageView or an inflated video layout and keeps them in weak
 * refs, and reportExposure then fills them from posId. showContent starts the close countdown for
 * edit popups and adds a centered click hotspot for AI popups, while onActiveChange, onPopupClosed
 * and cancel pause or release the player and stop the countdown.
 */
package com.braredor.android.yrkad.re.base.ad.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.cache.SplashAdCache;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.adapter.AdErrorLogger;
import com.braredor.android.yrkad.adapter.AdRequest2;
import com.braredor.android.yrkad.adapter.AdShowCallback;
import com.braredor.android.yrkad.adapter.BaseAdController;
import com.braredor.android.yrkad.adapter.CountdownTick;
import com.braredor.android.yrkad.adapter.CountdownTimer;
import com.braredor.android.yrkad.adapter.LogHelper;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.newui.listener.DownloadListener;
import com.braredor.android.yrkad.newui.listener.QueryResultListener;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.ImageLoader;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.view.CircleProgressBar;
import com.braredor.android.yrkad.view.RatioLayout;
import com.braredor.android.yrkvideoplayer.VideoPlayer;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 品牌弹窗广告：加载图片或视频素材，并在弹窗中展示
 */
public final class BrandPopupAd extends PopupAd {

    /**
     * Marks the instance as a brand ad and starts with the shown and click-reported flags cleared.
     */
    public BrandPopupAd(String channelName, int adSource, String batchNo, String placementId, BaseAdController controller) {
        super(channelName, adSource, batchNo, placementId, controller);
        brandAd = true;
        contentShown = false;
        clickReported = false;
    }

    /**
     * mediaRef holds the ImageView for image creatives or the VideoPlayer for video ones, and
     * frameImageRef holds the video layout's current-frame ImageView; createAdContent sets both.
     */
    public WeakReference<? extends View> mediaRef, frameImageRef, overlayRef;

    /**
     * 是否为图片
     */
    public boolean isImageAd;

    public boolean contentShown;
    public boolean clickReported;

    @Override
    public final void load(Activity activity, AdRequest2 request) {
        super.load(activity, request);
        // The plan is read only after super.load has run. A missing plan, or one that does not
        // support popups, posts a failed load and ends the call here.
        ExposurePlan plan = exposurePlan;
        if (plan == null) {
            LogHelper.log(new StringBuilder(), channelName, " is null plan......");
            postLoadResult("plan is null", false);
            return;
        }
        if (!plan.isSupportPopup()) {
            KLog.d(channelName + " ad type not support");
            postLoadResult(channelName + " ad type not support", false);
            return;
        }

        // Picks the creative kind for the rest of the lifecycle: createAdContent builds an
        // ImageView or a video layout from it, and getVideoPlayer always returns null for images.
        isImageAd = exposurePlan.isNormalImage();
        LogCollector.INS.logForRtbRequest2(adInfo);
        loading = true;
        final String availableUrl = exposurePlan.getAvailableUrl();
        // errorCode follows the load's progress: it stays 4002 while the file is looked up or
        // downloaded, becomes 4003 once a file is ready, and becomes 4010 when a missing file
        // meets a plan without popup support.
        errorCode = 4002;
        // The creative URL doubles as the ad id in the logged ad info; it is also the cache key
        // and the download URL below.
        adInfo.adId = availableUrl;
        adInfo.admt = exposurePlan.getAdmt();
        creativeType = exposurePlan.getCreativeType();
        // The cache lookup is asynchronous; the callback's data is cast to File, and null means
        // there is no local copy yet.
        SplashAdCache.get().getFileFromCacheAsyn(availableUrl, new QueryResultListener() {
            @Override
            public void onResult(Object data) {
                File localPathFile = (File) data;

                if (localPathFile == null) {
                    //没有缓存文件且不支持弹窗，返回
                    if (!exposurePlan.isSupportPopup()) {
                        errorCode = 4010;
                        postLoadResult(channelName + " ad type not support,type:" + exposurePlan.getType(), false);
                        return;
                    }

                    KLog.d(channelName + " need realtime download");
                    // The outcome arrives later in downloadListener.onOk or onFail, which then
                    // post the load result.
                    SplashAdCache.get().downloadFile(availableUrl, downloadListener, false);
                    return;
                }
                LogHelper.log(new StringBuilder(), channelName, " has cache file");
                // posId carries the local file path from here on; createAdContent, reportExposure
                // and getExposureResource all read it.
                posId = localPathFile.getAbsolutePath();
                loading = false;
                adInfo.isCache = true;
                // Reports the time since loadStartTime as the present latency; isCache marks the
                // creative as served from cache.
                LogCollector.INS.logForPopupApiPresent(adInfo, System.currentTimeMillis() - loadStartTime);
                errorCode = 4003;
                postLoadResult("", true);
            }
        });
    }

    @Override
    public final void show(Activity activity, AdShowCallback callback) {
        // Requires getExposureResource to have created the BrandResource already, because the cast
        // and setAdView run before super.show.
        BrandResource adResource = (BrandResource) exposureResource;
        adResource.setAdView(buildAdContainer(activity));
        super.show(activity, callback);
    }

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        // Created lazily once and reused on later calls; with no plan the stored value, possibly
        // null, is returned. setImageSavePath captures posId at creation, so this should run after
        // load has produced a file. The exposure listener forwards to notifyExposure, while the
        // click listener only logs.
        if (exposurePlan != null && exposureResource == null) {
            exposureResource = new BrandResource(exposurePlan.getActionType(),
                    exposurePlan.getDeepLink(), exposurePlan.getLink(),
                    new BrandResource.OnExposureListener() {
                        @Override
                        public void onExposure() {
                            notifyExposure();
                        }
                    },
                    new BrandResource.OnClickListener() {
                        @Override
                        public void onClick() {
                            KLog.d(channelName + " ad click");
                        }
                    }
            ).copyAdLogInfo(adInfo)
                    .setAdType(request.getAdType())
                    .setBatchNo(request.getBatchNo())
                    .setWxoid(exposurePlan.getWxoid())
                    .setWxp(exposurePlan.getWxp())
                    .setImageSavePath(posId)
            ;
            ((BrandResource) exposureResource).setActivity(request.getOwnerActivity());
        }
        return exposureResource;
    }

    @Override
    public final void addAdView(Context context, FrameLayout adContainer) {
        // AI popups take no listeners here; their clicks go through the hotspot view that
        // showContent adds.
        if (isAiPopup()) {
            return; //aiPopup处理响应事件
        }
        initCloseCountdown(adContainer);
        // Edit popups show their close view at once, next to the countdown that showContent
        // starts.
        if (isEditPopup() && countdownHolder != null && countdownHolder.closeView != null) {
            //editPopup特化处理
            countdownHolder.closeView.setVisibility(View.VISIBLE);
        }

        // The same Point instance goes to the touch listener and the click listener, so the click
        // handler can read the point recorded by the touch; -999,-999 is its value before any
        // touch.
        Point touchPoint = new Point(-999, -999);
        adContainer.setOnTouchListener(new PointTouchListener(touchPoint));
        adContainer.setOnClickListener(new PopupClickListener(this, adContainer, touchPoint));
    }

    @Override
    public final boolean isNormalPopup() {
        // Edit popups count as normal popups and also as custom ones (see isCustomPopup).
        if (isEditPopup()) {
            return true;
        }
        return super.isNormalPopup();
    }

    @Override
    public final boolean isCustomPopup() {
        return isEditPopup();
    }

    @Override
    public final float getHeightRatio() {
        // Edit and AI popups return -1; every other popup returns a height ratio of 0.5.
        if (isEditPopup() || isAiPopup()) {
            return -1.0f;
        }
        return 0.5f;
    }

    @Override
    public final boolean isCloseButtonVisible() {
        // The standard close button is hidden for AI and edit popups; edit popups use
        // countdownHolder's close view instead.
        return !(isAiPopup() || isEditPopup());
    }

    @Override
    public final void onPopupClosed() {
        // A full close releases the player. The timer is then stopped three ways, by the cancelled
        // flag, the cleared callback and the removed pending ticks, and its reference is dropped.
        releasePlayer(true);
        if (countdownTimer != null) {
            countdownTimer.cancelled = true;
            countdownTimer.callback = null;
            countdownTimer.handler.removeCallbacksAndMessages(null);
            countdownTimer = null;
        }
    }

    @Override
    public final void onPrepared() {

    }

    public final void showContent() {
        // 显示关闭倒计时
        if (isEditPopup() && countdownHolder != null && countdownTimer == null) {
            VideoPlayer player = getVideoPlayer();
            if (player != null) {
                remainingSeconds = CommonUtils.getVideoSecond(player);
            } else {
                remainingSeconds = exposurePlan.getDisplayTime();
            }

            if (remainingSeconds > 0) {
                countdownTimer = new CountdownTimer(new CountdownListener(this));
                CircleProgressBar progressBar = countdownHolder.progressBar;
                if (progressBar != null) {
                    progressBar.setMaxProgress(remainingSeconds);
                }
                if (!countdownTimer.cancelled) {
                    countdownTimer.handler.removeCallbacksAndMessages(null);
                    countdownTimer.handler.post(new CountdownTick(countdownTimer));
                }
            } else {
                countdownHolder.setCountdownState(0, exposurePlan != null && exposurePlan.isShowNoMoreAdTip(), exposurePlan.getBtnType());
            }
        }

        // The remaining work is for AI popups only and runs at most once; layoutApplied guards
        // against repeated layout.
        if (!isAiPopup() || layoutApplied) {
            return;
        }
        KLog.d(channelName + " content w x h :" + contentSize);
        ViewGroup rootView = request.getAdContainer();
        // If the container is not laid out yet, this returns without setting layoutApplied, so a
        // later call can try again.
        if (rootView == null || rootView.getWidth() < 1) {
            LogHelper.log(new StringBuilder(), channelName, " ad container is null,so wait next.");
            return;
        }
        int w = rootView.getWidth();
        int h = rootView.getHeight();
        layoutApplied = true;
        // Fits the content's aspect ratio inside the container, with zero heights replaced by 1 to
        // avoid division by zero. Example: content 1080x1920 (ratio 0.5625) in a 1080x2000
        // container (ratio 0.54) keeps w=1080 and sets h=1080/0.5625=1920.
        float contentRatio = 1.0f * contentSize.x / (contentSize.y > 0 ? contentSize.y : 1);
        float rootRatio = 1.0f * w / (h > 0 ? h : 1);
        if (contentRatio > rootRatio) {
            //topBottom
            h = (int) (w / contentRatio);
        } else {
            //leftRight
            w = (int) (h * contentRatio);
        }
        KLog.d(channelName + " ad container w x h :" + rootView.getWidth() + "x" + rootView.getHeight() + ",target:" + w + "x" + h);
        // A plain, content-sized view centered over the container acts as the click hotspot, so
        // only taps on the scaled content area count.
        View tmpView = new View(rootView.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
        lp.gravity = Gravity.CENTER;
        rootView.addView(tmpView, lp);
        //点击热区
        Point touchPoint = new Point(-999, -999);
        tmpView.setOnTouchListener(new PointTouchListener(touchPoint));
        tmpView.setOnClickListener(new PopupClickListener(this, tmpView, touchPoint));
    }

    //规格
    public final Point contentSize = new Point(); //内容原始尺寸，结合容器大小，动态缩放

    public CountdownTimer countdownTimer;
    /**
     * For video, onActiveChange recomputes it from the player's remaining time.
     */
    public int remainingSeconds = 0; //秒
    public boolean layoutApplied; //避免重复测量计算

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdContent(Context context) {
        // Returns null when load has not produced a file path.
        String imageOrVideoSavePath = posId;
        if (TextUtils.isEmpty(imageOrVideoSavePath)) {
            LogHelper.log(new StringBuilder(), channelName, " imageOrVideoSavePath = null");
            return null;
        }
        View contentView;
        if (isImageAd) {
            contentView = new ImageView(context);
            mediaRef = replaceViewRef(contentView, mediaRef);
        } else {
            contentView = View.inflate(context, R.layout.layout_brand_popup_video, null);
            // Standard video popups use a fixed height of 0.5625 of the width (16:9); edit and AI
            // popups keep the layout's own sizing.
            if (contentView instanceof RatioLayout && !isEditPopup() && !isAiPopup()) {
                ((RatioLayout) contentView).setHeightRatio(0.5625F);
            }
            ImageView frameView = (ImageView) contentView.findViewById(R.id.iv_currentFrame);
            // Standard popups crop the frame to fill its view, while AI and edit popups fit it
            // whole; the player's resize mode below follows the same split.
            frameView.setScaleType(!isAiPopup() && !isEditPopup() ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
            frameImageRef = replaceViewRef(frameView, frameImageRef);
            VideoPlayer player = (VideoPlayer) contentView.findViewById(R.id.vp_video);
            player.setResizeMode(!isAiPopup() && !isEditPopup() ? 4 : 0);
            mediaRef = replaceViewRef(player, mediaRef);
        }
        if (isImageAd) {
            //读取图片原始尺寸，优先取 Exif，取不到再解码边界
            Point size = new Point();
            // Exif width and height are tried first. If either is missing, decoding with
            // inJustDecodeBounds reads the dimensions without allocating pixels. An exception or a
            // non-positive result leaves the size at 0,0.
            try {
                ExifInterface exif = new ExifInterface(imageOrVideoSavePath);
                int exifWidth = exif.getAttributeInt("ImageWidth", 0);
                int exifHeight = exif.getAttributeInt("ImageLength", 0);
                if (exifWidth > 0 && exifHeight > 0) {
                    size.x = exifWidth;
                    size.y = exifHeight;
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageOrVideoSavePath, options);
                    int outWidth = options.outWidth;
                    if (outWidth > 0) {
                        int outHeight = options.outHeight;
                        if (outHeight > 0) {
                            size.x = outWidth;
                            size.y = outHeight;
                        }
                    }
                }
            } catch (Exception e) {
                KLog.printStackTrace(e);
            }
            contentSize.set(size.x, size.y);
        }
        int width;
        int height;
        // Android layout params use -1 for MATCH_PARENT and -2 for WRAP_CONTENT. AI and edit
        // popups fill their parent, images use their raw pixel size, and video matches the width
        // and wraps the height.
        if (isAiPopup() || isEditPopup()) {
            width = -1;
            height = -1;
        } else if (isImageAd) {
            width = contentSize.x;
            height = contentSize.y;
        } else {
            width = -1;
            height = -2;
        }
        return new Pair<>(contentView, new Pair<>(width, height));
    }

    @Override
    public final void reportExposure(ViewGroup contentView) {
        LogHelper.log(new StringBuilder(), channelName, " onAdExposure ");
        final String imageOrVideoSavePath = posId;
        if (TextUtils.isEmpty(imageOrVideoSavePath)) {
            showError(channelName + "setResource imageOrVideoSavePath is null show error");
            return;
        }
        // The content stays invisible until shown: an edit popup's image sets it visible directly,
        // and standard images get it from their load callback.
        contentView.setAlpha(0f); //先透明，图片展示后再显示
        if (isImageAd) {
            ImageView imageView = null;
            View view = getViewFromRef(mediaRef);
            if (isImageAd && view != null) {
                if (view instanceof ImageView) {
                    imageView = (ImageView) view;
                }
            }
            if (imageView != null) {
                // Edit popups set the local file directly and report exposure at once. Other
                // popups load through ImageLoader, and the callback receives the content view and
                // image view to finish the display.
                if (isEditPopup()) { //ad-local path show
                    contentView.setAlpha(1f);
                    imageView.setImageURI(Uri.parse(imageOrVideoSavePath));
                    //展示后，上报曝光
                    notifyExposure();
                } else {
                    //加载图片
                    ImageLoader.loadImage(imageView, imageOrVideoSavePath, new ImageLoadCallback(this, contentView, imageView));
                }
                // Runs right after the image load starts, so the countdown and hotspot do not wait
                // for the image to finish.
                showContent();
            } else {
                showError(channelName + "setResource imageView is null show error");
                return;
            }
        } else {
            VideoPlayer videoPlayer = getVideoPlayer();
            if (videoPlayer != null) {
                contentView.setBackgroundColor(Color.TRANSPARENT);

                //set video view path
                final String videoPath;
                videoPath = "file://" + imageOrVideoSavePath;
                videoPlayer.setEventListener(new VideoEventListener2(this, contentView, videoPlayer));
                videoPlayer.prepare(videoPath);
                videoPlayer.setLooping(false);
                videoPlayer.setVolume(0);
                videoPlayer.start(false);
            } else {
                showError(channelName + "setResource videoPlayer is null show error");
                return;
            }
        }
    }

    @Override
    public final String fetchSlotId() {
        return null;
    }

    @Override
    public final String fetchAdId() {
        return null;
    }

    public final VideoPlayer getVideoPlayer() {

        // Returns null for image creatives, and also when the reference is empty or holds
        // something other than a VideoPlayer.
        View view = getViewFromRef(mediaRef);
        if (isImageAd) {
            return null;
        }
        if (view != null && view instanceof VideoPlayer) {
            return (VideoPlayer) view;
        }
        return null;
    }

    @Override
    public final void cancel() {
        super.cancel();
        // Drops the download listener reference and fully releases the player.
        downloadListener = null;
        releasePlayer(true);
    }

    /**
     * When true, onActiveChange leaves the player alone and releasePlayer skips the pause.
     */
    public boolean keepPlaying;

    @Override
    public final void onActiveChange(boolean visible) {
        super.onActiveChange(visible);
        VideoPlayer player = getVideoPlayer();
        if (player != null && !keepPlaying) {
            try {
                if (visible) {
                    //重新计算剩余秒数
                    remainingSeconds = (int) Math.ceil((player.getDuration() - player.getCurrentPosition()) / 1000.0F);
                    if (player.isPause()) {
                        player.resume();
                    }
                } else {
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            } catch (Exception e) {
                KLog.e(e);
            }
        }
        // Visibility only suspends or resumes the countdown: showing posts a new tick, and hiding
        // removes pending ticks without cancelling the timer.
        if (countdownTimer != null) {
            if (visible) {
                if (!countdownTimer.cancelled) {
                    countdownTimer.handler.removeCallbacksAndMessages(null);
                    countdownTimer.handler.post(new CountdownTick(countdownTimer));
                }
            } else if (!countdownTimer.cancelled) {
                countdownTimer.handler.removeCallbacksAndMessages(null);
            }
        }

        //隐藏，清理弹窗相关逻辑
        if (!visible && isEditPopup()) {
            releasePlayer(false);
            scheduleAutoClose();
            if (countdownTimer != null) {
                countdownTimer.cancelled = true;
                countdownTimer.callback = null;
                countdownTimer.handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * isClosed true also calls release on the player, while false only pauses it. Either way, all
     * three view refs are then passed to replaceViewRef with null, even when there is no player.
     */
    public final void releasePlayer(boolean isClosed) {
        VideoPlayer player = getVideoPlayer();
        if (player != null) {
            try {
                if (player.isPlaying() && !keepPlaying) {
                    player.pause();
                }
                if (isClosed) {
                    player.release(isClosed);
                }
            } catch (Exception e) {
                KLog.e(e);
            }
        }

        replaceViewRef(null, mediaRef);
        replaceViewRef(null, frameImageRef);
        replaceViewRef(null, overlayRef);
    }

    /**
     * 素材下载回调
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onOk(String url, File file) {
            LogHelper.log(new StringBuilder(), channelName, " file download ok");
            boolean isOk = (file != null);
            adInfo.describe = isOk ? "" : (url + ",file not exist");
            LogCollector.INS.logForRtbDownload2(adInfo,
                    System.currentTimeMillis() - loadStartTime, isOk ? 0 : -1);
            loading = false;
            if (isOk) {
                posId = file.getAbsolutePath();
                errorCode = 4003;
                LogHelper.log(new StringBuilder(), channelName, " all file download finish,start show ad");
                LogCollector.INS.logForPopupApiPresent(adInfo, System.currentTimeMillis() - loadStartTime);
                postLoadResult("", true);
            } else {
                LogCollector.INS.logForPopupApiNoPresent(adInfo, System.currentTimeMillis() - loadStartTime);
                postLoadResult("file download fail", false);
            }
        }

        @Override
        public void onFail(String url, String msg) {
            // The failure message and URL go into adInfo.describe before the no-present and
            // download logs are sent.
            AdErrorLogger.log(new StringBuilder().append(channelName).append(" file download fail:").append(msg)
                    .append(",url:"), url);
            loading = false;
            adInfo.describe = (url + "," + msg);
            LogCollector.INS.logForPopupApiNoPresent(adInfo, System.currentTimeMillis() - loadStartTime);
            LogCollector.INS.logForRtbDownload2(adInfo,
                    System.currentTimeMillis() - loadStartTime, -1);
            postLoadResult(msg, false);
        }
    };

}
