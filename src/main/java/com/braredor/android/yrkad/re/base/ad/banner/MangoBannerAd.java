/*
 * Requests a banner from the Mango exchange by posting a JSON bid request with one impression,
 * keeps the parsed ad resource, and renders its markup in a MangoWebView. The request callback
 * stores adResource and reports success only for image ads; every other outcome fails with a no-ad
 * or server message. createAdView, layoutAd, getExposureResource and onClick read adResource,
 * touchPoint and exposureResource set by earlier steps, so they rely on a successful load. onClick
 * sends the first click to the MangoResource and, when it returns no action, passes it to
 * showListener.
 */
package com.braredor.android.yrkad.re.base.ad.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.adapter.AbstractBannerAd;
import com.braredor.android.yrkad.adapter.AdRequest2;
import com.braredor.android.yrkad.adapter.AdEventListener2;
import com.braredor.android.yrkad.adapter.BaseAdController;
import com.braredor.android.yrkad.adapter.LogHelper;
import com.braredor.android.yrkad.adapter.MangoRequestCallback;
import com.braredor.android.yrkad.adapter.MessageFormatter;
import com.braredor.android.yrkad.adapter.StringFormatter;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.model.splash.AdChannelShowResource;
import com.braredor.android.yrkad.net.NetManager;
import com.braredor.android.yrkad.newui.banner.YrkBannerAd;
import com.braredor.android.yrkad.newui.listener.DownloadListener;
import com.braredor.android.yrkad.newui.vendor.mango.MangoRequestHelper;
import com.braredor.android.yrkad.newui.vendor.mango.MangoResponse;
import com.braredor.android.yrkad.newui.vendor.resource.AbstractADResource;
import com.braredor.android.yrkad.re.base.ad.ClientAction;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.popup.BrandResource;
import com.braredor.android.yrkad.re.base.ad.popup.PointTouchListener;
import com.braredor.android.yrkad.re.base.ad.popup.MangoResource;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.view.CommonWebView;
import com.braredor.android.yrkad.view.MangoWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MangoBannerAd extends AbstractBannerAd {

    /**
     * Reset to -999,-999 by layoutAd and passed to onClick when the web view intercepts a
     * navigation.
     */
    public Point touchPoint;
    public AbstractADResource adResource;
    /**
     * Raw response text, kept only in debug environments so onDataReady can copy it into the log
     * entry.
     */
    public String responseBody;
    public final AdChannelShowResource adChannelShowResource = new AdChannelShowResource();

    public MangoBannerAd(String adChannel, int batchNo, String adSlotId, String appId, BaseAdController request) {
        super(adChannel, batchNo, adSlotId, appId, request);
        new DownloadListener() {
            @Override
            public void onFail(String url, String reason) {
                loading = false;
                LogHelper.log(new StringBuilder(), channelName, " realtime download fail");
                errorCode = 4006;
                adInfo.describe = url;
                adInfo.msg = MessageFormatter.concat("realtime download fail:", reason);
                reportResult(-1, false);
                LogCollector.INS.logForNaverRealtimeDownload(adInfo, System.currentTimeMillis());
                adInfo.describe = "";
                postLoadResult("download file exception:" + reason, false);
            }

            @Override
            public void onOk(String url, File imageFile) {
                loading = false;
                LogHelper.log(new StringBuilder(), channelName, " realtime download ok");
                if (request != null && adInfo != null) {
                    adInfo.appTimeout = String.valueOf(request.getFetchDelay());
                    adInfo.flag = request.isTimeout();
                }
                if (imageFile != null && imageFile.exists()) {
                    adChannelShowResource.setResFile(imageFile);
                    adInfo.errorCode = "0";
                    adInfo.describe = url;
                    LogCollector.INS.logForNaverRealtimeDownload(adInfo, System.currentTimeMillis());
                    adInfo.describe = "";
                    errorCode = 4003;
                    reportResult(0, true);
                    postLoadResult("all file download finish", true);
                } else {
                    loading = false;
                    LogHelper.log(new StringBuilder(), channelName, " realtime download fail");
                    errorCode = 4006;
                    adInfo.describe = url;
                    adInfo.msg = "realtime download fail:file error";
                    reportResult(-1, false);
                    LogCollector.INS.logForNaverRealtimeDownload(adInfo, System.currentTimeMillis());
                    adInfo.describe = "";
                    postLoadResult("download file exception:", false);
                }
            }
        };
        editMode = true;
    }

    @Override
    public final String fetchAdId() {
        return null;
    }

    @Override
    public final String fetchSlotId() {
        return null;
    }

    @Override
    public final void cancel() {
        super.cancel();
    }

    @Override
    public final void load(final Activity activity, AdRequest2 callback) {
        super.load(activity, callback);

        // Callback given to NetManager.doPost; onBeforeReady turns the body into a MangoResponse
        // that onDataReady later receives as obj.
        MangoRequestCallback requestCallback = new MangoRequestCallback() {

            @Nullable
            @Override
            public Object onBeforeReady(@Nullable String resp) {
                if (Environments.isDebugEnv()) {
                    responseBody = resp;
                }
                return MangoRequestHelper.parseBidResponse(resp);
            }

            @Override
            public void onDataFailure(int code, int status, String msg) {
                KLog.d("onDataFailure，cost time " + (System.currentTimeMillis() - loadStartTime) + ",httpRespCode:" + code + ",errorCode:" + status + ",message:" + msg);
                // Request failures fail the load, using the server message as both describe and
                // the result text, and report the HTTP code.
                errorCode = 4009;
                adInfo.describe = msg;
                reportResult(code, false);
                postLoadResult(msg, false);
            }

            @Override
            public void onDataReady(int code, String ad, @Nullable final Object obj) {
                final MangoResponse response = (MangoResponse) obj;
                if (Environments.isDebugEnv()) {
                    // In debug environments the raw body rides along in adInfo.msg for the
                    // response log and is cleared again right after logging.
                    adInfo.msg = responseBody;
                }
                if (response != null) {
                    // The video flag derived from the channel name decides which resource variant
                    // is taken from the response.
                    adResource = response.getADResource(MangoRequestHelper.isMangoVideoUrl(channelName));
                    if (adResource.isImageAd()) {
                        adInfo.adId = adResource.getAdId();
                        adInfo.admt = adResource.isVideoAd() ? "V" : "I";
                        errorCode = 4003;
                        LogCollector.INS.logForRtbResponse2(adInfo, 0, System.currentTimeMillis() - loadStartTime);
                        if (Environments.isDebugEnv()) {
                            adInfo.msg = null;
                        }
                        reportResult(0, true);
                        loading = false;
                        postLoadResult("", true);
                        return;
                    } else {
                        // For the video channel, a bid with no video url sends its not-found
                        // monitor urls before falling through to the no-ad failure below.
                        if (MangoRequestHelper.isMangoVideoUrl(channelName) && TextUtils.isEmpty(adResource.getVideoUrl())
                                && adResource instanceof MangoResponse.Bid) {
                            MangoResponse.BidVideo bidVideo = ((MangoResponse.Bid) adResource).getBidVideo();
                            if (bidVideo != null && bidVideo.getError() != null) {
                                MangoRequestHelper.sendMonitorUrls("uploadVideoNotFound", bidVideo.getError().errorNotFoundResource);
                            }
                        }
                    }
                }
                // Reached for a null response and for every non-image ad; the HTTP code is logged,
                // reported and put in the message.
                String errorMsg = StringFormatter.concat("no ad,code:", code);
                errorCode = 4009;
                adInfo.describe = errorMsg;
                LogCollector.INS.logForRtbResponse2(adInfo, code, System.currentTimeMillis() - loadStartTime);
                if (Environments.isDebugEnv()) {
                    adInfo.msg = null;
                }
                reportResult(code, false);
                postLoadResult(errorMsg, false);
            }
        };
        // The bid request timeout is the time the controller reports as remaining.
        long adTimeout = request.getRemainTime();
        boolean isVideo = MangoRequestHelper.isMangoVideoUrl(channelName);
        String adSlotId = getSlotId();
        JSONArray imps = new JSONArray();
        JSONObject imp = null;
        try {
            // Builds the single impression for this slot and attaches a 320x50 media object under
            // the video or banner key depending on the channel; the same object shape is used for
            // both.
            imp = MangoRequestHelper.createImp(0, "1", adSlotId);
            JSONObject video = MangoRequestHelper.createVideo(
                "1",
                320, 50,
                MangoRequestHelper.getSupportedMimes(isVideo),
				new ArrayList<>(Arrays.asList(3, 5, 6))
            );
            imp.put(isVideo ? "video" : "banner", video);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imps.put(imp);
        JSONObject object = MangoRequestHelper.createBidRequest(adTimeout, imps);
        final String adUrl = "https://ortb.mangoadx.com/api/exchange/v1/bidRequest/snow";
        // The request goes to a fixed Mango endpoint and the request log is written once the post
        // call returns.
        NetManager.doPost(adUrl, requestCallback, object, 3, false);
        LogCollector.INS.logForRtbRequest2(adInfo);
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdView(Context context1) {
        FrameLayout container = new FrameLayout(context1);

        //display with view real
        int viewW = ViewGroup.LayoutParams.MATCH_PARENT;
        // Default size is full width by 80dp; once the host container has a width, that width is
        // used and the height follows a 320:50 ratio, e.g. 1080px wide gives 1080 * 0.15625 =
        // 168.75, truncated to 168.
        int viewH = CommonUtils.dp2px(context1, 80);
		View adContainer = request.getAdContainer();
		if (adContainer != null && adContainer.getWidth() > 0) {
			viewW = adContainer.getWidth();
			viewH = (int) (viewW * 0.15625F);
		}
        KLog.e(channelName + " w and h is " + viewW + "x" + viewH);
        // Non-image resources get an empty container; load never reports success for them.
        if (adResource.isImageAd()) {
            // showStartTime marks when the web view was created.
            showStartTime = System.currentTimeMillis();
            MangoWebView webView = new MangoWebView(context1);
            final int finalViewW = viewW;
            final int finalViewH = viewH;
            // Navigations the page starts itself are taken over: the url is opened as an app or
            // intent, the click goes through onClick with the view size and touch point, and the
            // deeplink result is logged; returning true stops the web view loading it, while other
            // urls load normally.
            webView.setInterceptShouldOverrideUrlLoadingListener(new CommonWebView.OnInterceptUrlListener() {
                @Override
                public boolean shouldOverrideUrl(String url, boolean interceptActively) {
                    if (interceptActively) {
                        boolean result = CommonUtils.tryOpenAppOrIntent(url);
                        onClick(finalViewW, finalViewH, touchPoint);
                        LogCollector.INS.logForDeeplinkResponse(adInfo, 2L, result, url);
                        return true;
                    }
                    return false;
                }
            });

            // The web view takes the computed width and fills the container height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewW, -1);
            params.gravity = request instanceof YrkBannerAd
                    ? ((YrkBannerAd) request).getAdContentGravity()
                    : Gravity.CENTER;
            container.addView(webView, params);
            // The resource's image url field holds markup, which is loaded as UTF-8 HTML text with
            // no base URL.
            String data = adResource.getImageUrl();
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.loadDataWithBaseURL(null, data, "text/html", "charset=UTF-8", null);

	        // Win and monitor urls are sent each time the view is built, so building it again
	        // sends them again.
	        if (adResource != null) {
		        MangoRequestHelper.sendMonitorUrls("uploadWin", adResource.getWinUrls());
	        }
	        MangoRequestHelper.reportMonitorUrls(adResource);
        }

        return new Pair<View, Pair<Integer, Integer>>(container, new Pair<Integer, Integer>(viewW, viewH));
    }

    @Override
    public final void layoutAd(Context context, FrameLayout container) {
        // Each layout resets the touch point and installs new touch and click listeners bound to
        // this ad.
        touchPoint = new Point(-999, -999);
        container.setOnTouchListener(new PointTouchListener(touchPoint));
        container.setOnClickListener(new MangoClickListener(this, container));
    }

    @Override
    public final ExposureResource getExposureResource(Activity context) {
        // Created once after a successful load, with action type 0 and the resource's deeplink and
        // web url; events are forwarded to showListener under this ad's channelName.
        if (adResource != null && exposureResource == null) {
            exposureResource = new MangoResource(0, adResource.getDeeplink(),
                    adResource.getWebUrl(), new AdEventListener2() {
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
            }).copyAdLogInfo(adInfo).setAdType(request.getAdType()).setBatchNo(request.getBatchNo()).setAdView(getAdContainer(context));
            ((MangoResource) exposureResource).setActivity(request.getOwnerActivity());
        }
        return exposureResource;
    }

    @Override
    public final void onBannerExposed(Activity activity) {
        if (showListener != null) {
            showListener.onAdExposure(channelName, creativeType);
        }
        ExposureResource r = exposureResource;
        if (r instanceof BrandResource) {
            ((BrandResource) r).setAdView(getAdContainer(activity));
        }
    }

    /**
     * Only the first click acts, guarded by clicked, and it needs exposureResource, so
     * getExposureResource must have run first. When the resource returns no ClientAction,
     * showListener is told with action type -1, empty text and an empty mini-program.
     */
    public final void onClick(int viewW, int viewH, Point touchPoint) {
        ExposureResource r = exposureResource;
        if (r != null && !clicked) {
            clicked = true;
            ClientAction clientAction = r.onClickAd(new Point(viewW, viewH), touchPoint);
            if (showListener != null && clientAction == null) {
                boolean handled = showListener.onAdClick(channelName, -1, "", new WxLaunchMiniProgram("", ""), true);
                LogHelper.log(new StringBuilder("clientAction user app "), handled ? "handle" : "not handle", " click event");
            }
        }
    }
}
