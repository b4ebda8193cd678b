/*
 * Loads the brand-channel CI creative named by the slot's exposure plan, checking the banner cache
 * first and downloading on the spot only for normal images. Both the cache path and the download
 * listener record filePath, log the result and end in postLoadResult. After a successful load,
 * createExposureResource builds a BrandResource once from the plan and that file, with a
 * CIResource describing the media. errorCode tracks how far the load got, from 4001 or 4002 up to
 * 4003 on success.
 */
package com.braredor.android.yrkad.newui.banner.vendor;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;

import com.braredor.android.yrkad.adapter.AdErrorLogger;
import com.braredor.android.yrkad.adapter.AdRequest2;
import com.braredor.android.yrkad.adapter.BaseAdController;
import com.braredor.android.yrkad.adapter.BaseAdSlot;
import com.braredor.android.yrkad.adapter.LogHelper;
import com.braredor.android.yrkad.cache.BannerAdCache;
import com.braredor.android.yrkad.cache.SplashAdCache;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.CIResource;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.newui.listener.DownloadListener;
import com.braredor.android.yrkad.newui.listener.QueryResultListener;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.popup.BrandResource;
import com.braredor.android.yrkad.utils.KLog;

import java.io.File;

/**
 * 品牌渠道的CI广告
 */

public final class NaverCIAd extends BaseAdSlot {

    public NaverCIAd(String channelName, int planIndex, String appId, String adPosId, BaseAdController request) {
        super(channelName, planIndex, appId, adPosId, request);
    }

    @Override
    public final String getAdUrlPrefix() {
        return "";
    }

    @Override
    public final void startLoad(final Activity activity, AdRequest2 callback) {
        // The base start runs before the plan check, so even a load without a plan passes through
        // it.
        super.startLoad(activity, callback);
        if (exposurePlan == null) {
            LogHelper.debug(new StringBuilder(), channelName, " is null plan......");
            postLoadResult("plan is null", false);
            return;
        }
        loading = true;
        //解析有效的广告数据
        LogCollector.INS.logForRtbRequest2(adInfo);
        // The URL is both the cache key and the logged ad id.
        final String availableUrl = exposurePlan.getAvailableUrl();
        if (TextUtils.isEmpty(availableUrl)) {
            errorCode = 4001;
            postLoadResult(new StringBuilder().append(channelName).append(" resourceUrl isEmpty ").toString(), false);
            return;
        }

        // Set before the asynchronous lookup. The cache callback then changes it to 4010 or 4003,
        // but download failures leave it at 4002.
        errorCode = 4002;

        adInfo.adId = availableUrl;
        adInfo.admt = exposurePlan.getAdmt();
        creativeType = exposurePlan.getCreativeType();

        //先查缓存文件，没有缓存时再下载
        BannerAdCache.get().getFileFromCacheAsyn(availableUrl, new QueryResultListener() {
            @Override
            public void onResult(Object obj) {
                File file = (File) obj;
                // A null result means the file is not cached. Only normal images are downloaded on
                // the spot, and loading stays true until the download listener clears it; other
                // types fail with 4010.
                if (file == null) {
                    if (exposurePlan.isNormalImage()) {
                        KLog.d(channelName + " need realtime download");
                        BannerAdCache.get().downloadFile(availableUrl, downloadListener, false);
                    } else {
                        NaverCIAd.this.errorCode = 4010;
                        loading = false;
                        postLoadResult(new StringBuilder().append(channelName).append(" ad type not support,type:").append(exposurePlan.getType()).toString(), false);
                    }
                } else {
                    LogHelper.debug(new StringBuilder(), channelName, " has cache file");
                    // Cache hit: the load succeeds at once, is marked as cached, and the present
                    // log gets the time since loadStartTime.
                    filePath = file.getAbsolutePath();
                    loading = false;
                    adInfo.isCache = true;
                    LogCollector.INS.logForRtbPresent2(adInfo, System.currentTimeMillis() - loadStartTime);
                    NaverCIAd.this.errorCode = 4003;
                    postLoadResult("", true);
                }
            }
        });
    }

    /**
     * Both static accessors return the slot's own exposurePlan field.
     */
    public static ExposurePlan getExposurePlan(NaverCIAd ad) {
        return ad.exposurePlan;
    }

    public static ExposurePlan getExposurePlanCopy(NaverCIAd ad) {
        return ad.exposurePlan;
    }

    @Override
    public final String getAdLogPrefix() {
        return "";
    }

    @Override
    public final ExposureResource createExposureResource(Activity owner) {
        // Built only once, so later calls return the same BrandResource; with no plan and nothing
        // built, it returns null. Both callbacks are left empty.
        if (exposurePlan != null && brandResource == null) {
            brandResource = new BrandResource(exposurePlan.getActionType(), exposurePlan.getDeepLink(), exposurePlan.getLink(), new ClientActionListener() {
                @Override
                public void onShow(RtbAdInfo rtbAdInfo, Point point, Point point2, int actionType) {
                }

                @Override
                public void onClick(RtbAdInfo rtbAdInfo, Point point, Point point2, int actionType) {
                }
            }, new AdCallback() {
                @Override
                public void onNoAd(String errorMsg) {
                }

                @Override
                public void onReward() {
                }

                @Override
                public void onKnow() {
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdClose() {
                }
            });
            brandResource.setActivity(request.getOwnerActivity());
            CIResource ciResource = new CIResource();
            // Expects filePath from a successful load.
            File file = new File(filePath);
            ciResource.setMediaSavePath(file.getPath());
            ciResource.setTitle(exposurePlan.getTitle());
            // Media type 1 means a normal image and 2 means anything else. For the non-image type,
            // the save path is replaced by the result of unzipFileIfNeeded.
            ciResource.setMediaType(exposurePlan.isNormalImage() ? 1 : 2);
            if (!exposurePlan.isNormalImage()) {
                ciResource.setMediaSavePath(SplashAdCache.get().unzipFileIfNeeded(file, null, true));
            }
            ciResource.setTodayExposurePlan(exposurePlan);
            ciResource.setAdLog(adInfo);
            brandResource.setCiResource(ciResource);
            // The image save path stays the raw downloaded file even when the media path was
            // replaced by the unzip result.
            brandResource.copyAdLogInfo(adInfo).setAdType(request.getAdType()).setBatchNo(request.getBatchNo()).setWxoid(exposurePlan.getWxoid()).setWxp(exposurePlan.getWxp()).setImageSavePath(filePath);
        }
        return brandResource;
    }

    @Override
    public final void cancel() {
        super.cancel();
        // The base cancel runs first; afterwards the slot no longer holds its download listener.
        downloadListener = null;
    }

    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onOk(String fileUrl, File file) {
            LogHelper.debug(new StringBuilder(), channelName, " file download ok");
            // A null file counts as a failure: the download is logged with -1 instead of 0, and
            // describe notes the missing file.
            boolean hasFile = file != null;
            adInfo.describe = hasFile ? "" : fileUrl + ",file not exist";
            LogCollector.INS.logForRtbDownload2(adInfo, System.currentTimeMillis() - loadStartTime, hasFile ? 0 : -1);
            loading = false;
            if (hasFile) {
                filePath = file.getAbsolutePath();
                NaverCIAd.this.errorCode = 4003;
                LogHelper.debug(new StringBuilder(), channelName, " all file download finish,start show ad");
                LogCollector.INS.logForRtbPresent2(adInfo, System.currentTimeMillis() - loadStartTime);
                postLoadResult("", true);
            } else {
                LogCollector.INS.logForRtbNoPresent2(adInfo, System.currentTimeMillis() - loadStartTime, "-1");
                postLoadResult("file download fail", false);
            }
        }

        @Override
        public void onFail(String fileUrl, String err) {
            // On failure, describe holds the URL and error, both the no-present and download logs
            // get -1, and the error text becomes the load result message.
            AdErrorLogger.log(new StringBuilder().append(channelName).append(" file download fail:").append(err).append(",url:"), fileUrl);
            loading = false;
            adInfo.describe = fileUrl + "," + err;
            LogCollector.INS.logForRtbNoPresent2(adInfo, System.currentTimeMillis() - loadStartTime, "-1");
            LogCollector.INS.logForRtbDownload2(adInfo, System.currentTimeMillis() - loadStartTime, -1);
            postLoadResult(err, false);
        }
    };
}
