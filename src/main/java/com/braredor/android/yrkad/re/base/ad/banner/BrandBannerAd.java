/*
 * Loads a brand banner from an exposure plan by checking the splash file cache first and falling
 * back to a realtime download for plain images, then shows the resulting local file in an
 * ImageView. The cache callback and downloadListener both store the file path in adUnitId before
 * calling postLoadResult, so createAdView and getExposureResource depend on adUnitId having been
 * set by a successful load. getExposureResource builds one BrandResource that forwards exposure
 * and click events to showListener, and onBannerExposed re-points it at the current container.
 */
package com.braredor.android.yrkad.re.base.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.cache.SplashAdCache;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.adapter.AbstractBannerAd;
import com.braredor.android.yrkad.adapter.AdErrorLogger;
import com.braredor.android.yrkad.adapter.AdRequest2;
import com.braredor.android.yrkad.adapter.AdEventListener2;
import com.braredor.android.yrkad.adapter.BaseAdController;
import com.braredor.android.yrkad.adapter.LogHelper;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.newui.banner.YrkBannerAd;
import com.braredor.android.yrkad.newui.listener.DownloadListener;
import com.braredor.android.yrkad.newui.listener.QueryResultListener;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.popup.BrandResource;
import com.braredor.android.yrkad.re.base.ad.popup.PointTouchListener;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.io.File;

public final class BrandBannerAd extends AbstractBannerAd {

    /**
     * Shared by every realtime download started from load; each callback clears loading, logs
     * timings relative to loadStartTime and reports the outcome through postLoadResult.
     */
    public DownloadListener downloadListener;

    {
        editMode = true;
        downloadListener = new DownloadListener() {
            @Override
            public void onFail(String url, String reason) {
                AdErrorLogger.log(new StringBuilder().append(channelName).append(" file download fail:").append(reason)
                        .append(",url:"), url);
                loading = false;
                // describe joins url and reason with a comma, e.g. url u and reason timeout give
                // "u,timeout", before both failure logs read it.
                adInfo.describe = url + "," + reason;
                LogCollector.INS.logForBannerApiNoPresent(adInfo, System.currentTimeMillis() - loadStartTime);
                LogCollector.INS.logForRtbDownload2(adInfo, System.currentTimeMillis() - loadStartTime, -1);
                BrandBannerAd.this.postLoadResult(reason, false);
            }

            @Override
            public void onOk(String url, File imageFile) {
                LogHelper.log(new StringBuilder(), channelName, " file download ok");
                // A null file counts as failure even though the download callback reported ok; the
                // download log gets 0 when a file exists and -1 otherwise.
                boolean hasFile = imageFile != null;
                adInfo.describe = hasFile ? "" : url + ",file not exist";
                LogCollector.INS.logForRtbDownload2(adInfo, System.currentTimeMillis() - loadStartTime, hasFile ? 0 : -1);
                loading = false;
                if (hasFile) {
                    // adUnitId now holds the absolute local path, which createAdView hands to
                    // Glide and getExposureResource stores as the image save path.
                    adUnitId = imageFile.getAbsolutePath();
                    errorCode = 4003;
                    LogHelper.log(new StringBuilder(), channelName, " all file download finish,start show ad");
                    LogCollector.INS.logForBannerApiPresent(adInfo, System.currentTimeMillis() - loadStartTime);
                    BrandBannerAd.this.postLoadResult("", true);
                } else {
                    LogCollector.INS.logForBannerApiNoPresent(adInfo, System.currentTimeMillis() - loadStartTime);
                    BrandBannerAd.this.postLoadResult("file download fail", false);
                }
            }
        };
    }

    public ImageView imageView;

    public BrandBannerAd(String adChannel, int batchNo, String adSlotId, String appId, BaseAdController request) {
        super(adChannel, batchNo, adSlotId, appId, request);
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
     * Both helpers return the ad's exposurePlan field itself; the cache callback in load reads the
     * plan through getPlan.
     */
    public static ExposurePlan getPlanCopy(BrandBannerAd ad) {
        return ad.exposurePlan;
    }

    public static ExposurePlan getPlan(BrandBannerAd ad) {
        return ad.exposurePlan;
    }

    @Override
    public final void load(Activity activity, AdRequest2 callback) {
        super.load(activity, callback);
        // Without a plan nothing can be requested, so the load fails at once and the request log
        // is never written.
        if (exposurePlan == null) {
            LogHelper.log(new StringBuilder(), channelName, " is null plan......");
            postLoadResult("plan is null", false);
            return;
        }
        LogCollector.INS.logForRtbRequest2(adInfo);
        // loading stays true until a cache hit or one of the download callbacks clears it.
        loading = true;
        // 获取资源,有缓存文件为缓存文件地址(绝对路径)
        String url = exposurePlan.getAvailableUrl();
        // errorCode moves to 4003 only once a usable file is found; adId records the url so the
        // logs identify the creative.
        errorCode = 4002;
        adInfo.adId = url;
        adInfo.admt = exposurePlan.getAdmt();
        creativeType = exposurePlan.getCreativeType();
        // The cache lookup answers through a callback; a null result means no cached file exists
        // for this url.
        SplashAdCache.get().getFileFromCacheAsyn(url, new QueryResultListener() {
            @Override
            public void onResult(Object result) {
                File imageFile = (File) result;
                if (imageFile == null) {
                    // Only plain images are downloaded on the spot; any other plan type fails the
                    // load with its type in the message.
                    if (getPlan(BrandBannerAd.this).isNormalImage()) {
                        KLog.d(channelName + " need realtime download");
                        SplashAdCache.get().downloadFile(url, downloadListener, false);
                    } else {
                        errorCode = 4010;
                        loading = false;
                        postLoadResult(channelName + " ad type not support,type:" + getPlan(BrandBannerAd.this).getType(), false);
                    }
                    return;
                }
                LogHelper.log(new StringBuilder(), channelName, " has cache file");
                // A cache hit skips downloading, marks the log entry as cached and reports success
                // immediately.
                adUnitId = imageFile.getAbsolutePath();
                loading = false;
                adInfo.isCache = true;
                LogCollector.INS.logForBannerApiPresent(adInfo, System.currentTimeMillis() - loadStartTime);
                errorCode = 4003;
                postLoadResult("", true);
            }
        });
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdView(Context context) {
        FrameLayout container = new FrameLayout(context);

        int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
        int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

        //display with view real
        int viewW = MATCH_PARENT;
        // Height defaults to WRAP_CONTENT and is fixed at 80dp only for the Epik and Vita
        // environments; the width always fills the parent.
        int viewH = WRAP_CONTENT;
        if (Environments.isEpik()) {
            viewH = CommonUtils.dp2px(context, 80);
        } else if (Environments.isVita()) {
            viewH = CommonUtils.dp2px(context, 80);
        }

        imageView = new ImageView(context);
        // The image always matches the parent width and wraps its height; viewW and viewH are only
        // returned to the caller as the requested size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        // YrkBannerAd requests supply their own content gravity; all other requests centre the
        // image.
        params.gravity = request instanceof YrkBannerAd
                ? ((YrkBannerAd) request).getAdContentGravity()
                : Gravity.CENTER;

        container.addView(imageView, params);

        // Glide loads the local file path saved by load into the image view.
        Glide.with(imageView.getContext()).load(adUnitId).into(imageView);

        return new Pair<View, Pair<Integer, Integer>>(container, new Pair<Integer, Integer>(viewW, viewH));
    }

    @Override
    public final void layoutAd(Context activity, FrameLayout container) {
        // The same Point object goes to the touch listener and the click controller so both share
        // it; it starts at -999,-999.
        final Point upDownPoint = new Point(-999, -999);
        container.setOnTouchListener(new PointTouchListener(upDownPoint));
        container.setOnClickListener(new GestureController(this, container, upDownPoint));
    }

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        // Built once and only when a plan exists; later calls return the cached resource.
        if (exposurePlan != null && exposureResource == null) {
            // Exposure and click events are forwarded to showListener with this ad's channelName
            // instead of the channel argument; clicks report false when no listener is set.
            exposureResource = new BrandResource(exposurePlan.getActionType(), exposurePlan.getDeepLink(),
                    exposurePlan.getLink(), new AdEventListener2() {
                @Override
                public void onAdExposure(String channel, String creativeType) {
                    if (showListener != null) {
                        showListener.onAdExposure(channelName, creativeType);
                    }
                }

                @Override
                public boolean onAdClick(String channel, int actionType, String ctaText, WxLaunchMiniProgram program, boolean isClickSucc) {
                    if (showListener != null) {
                        return showListener.onAdClick(channelName, actionType, ctaText, program, isClickSucc);
                    }
                    return false;
                }
            }, new DownloadListener() {
                @Override
                public void onFail(String url, String reason) {
                }

                @Override
                public void onOk(String url, File file) {
                }
            }).copyAdLogInfo(adInfo).setAdType(request.getAdType())
                    .setBatchNo(request.getBatchNo()).setWxoid(exposurePlan.getWxoid())
                    .setWxp(exposurePlan.getWxp()).setImageSavePath(adUnitId).setAdView(getAdContainer(activity));
            ((BrandResource) exposureResource).setActivity(request.getOwnerActivity());
        }
        return exposureResource;
    }

    @Override
    public final void onBannerExposed(Activity activity) {
        if (showListener != null) {
            showListener.onAdExposure(channelName, creativeType);
        }
        // The resource is re-pointed at the ad container current at exposure time.
        ExposureResource r = exposureResource;
        if (r instanceof BrandResource) {
            ((BrandResource) r).setAdView(getAdContainer(activity));
        }
    }

    @Override
    public final void cancel() {
        super.cancel();
        // cancel also releases the shared download listener after the base class cancel runs.
        downloadListener = null;
    }
}
