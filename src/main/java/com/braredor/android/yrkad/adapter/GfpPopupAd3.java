/*
 * Wraps a Naver GFP interstitial as a popup ad. load reads the app id from resources, runs
 * prepareLoad and waits for MediationSdkInitializer. On success, loadGfpAd builds the request from
 * the slot id and locale and passes results to GfpPopupAdListener; init or request failures set
 * error code 4009 and post a failed load result. The popup content is an empty frame in a
 * zero-height container, and onPopupShown is where the loaded interstitial is shown, if it is
 * still valid.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.GfpInterstitialAd;
import com.naver.gfpsdk.GfpInterstitialAdManager;
import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.RtbPopupExposureResource;
import com.braredor.android.yrkad.re.base.ad.popup.PopupAd;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.Locale;

/**
 * naver
 */
public final class GfpPopupAd3 extends PopupAd {
    /**
     * Created in loadGfpAd and null until then; onPopupShown does nothing while it is null.
     */
    public GfpInterstitialAdManager adManager;
    public GfpInterstitialAd interstitialAd;
    public String appId;
    /**
     * Set to the slot id in loadGfpAd and empty until a load runs.
     */
    public String placementId = "";

    public GfpPopupAd3(String slotId, int planIndex, String batchNo, String planId,
                BaseAdController request) {
        super(slotId, planIndex, batchNo, planId, request);
        setCreativeType(CreativeType.IMAGE);
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdContent(Context context) {
        // The content is an empty FrameLayout sized 0 by 0, so this ad draws nothing in the popup
        // layout.
        return new Pair<>(new FrameLayout(context), new Pair<>(0 ,0));
    }

    @Override
    public final void addAdView(Context context, FrameLayout adContainView) {
    }

    @Override
    public final ViewGroup.LayoutParams createContainerLayoutParams(int addViewPosition) {
        // Zero height keeps the popup container collapsed.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }
    @Override
    public final String fetchAdId() {
        return appId;
    }

    @Override
    public final String getExtra() {
        return placementId;
    }

    @Override
    public final String fetchSlotId() {
        // The slot id reported for this ad comes from remote config, not from the constructor's
        // slotId.
        return RemoteConfig.getInstance().getPopupSlotId();
    }

    @Override
    public final void cancel() {
        super.cancel();
        LogHelper.log(new StringBuilder(), channelName, "  cancel");
    }

    public final void loadGfpAd(Activity activity) {
        KLog.d(channelName, "loadGfpAd :" + getSlotId());

        // The placement id is stored in the placementId field, which getExtra returns.
        placementId = getSlotId();
        // The unit id is the slot id. The custom params carry the place tag, the app version, and
        // the default locale's language and country upper-cased with that locale, so a language of
        // en is sent as EN.
        AdParam adParam = new AdParam.Builder()
                .setAdUnitId(placementId)
                .addCustomParam("editsource", getPlaceTag())
                .addCustomParam("appVersion", CommonUtils.getAppVersion())
                .addCustomParam("language", Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))
                .addCustomParam("country", Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()))
                .build();
        adManager = new GfpInterstitialAdManager(activity, adParam);
        // Requests are limited to 10 s (10 * 1000 ms).
        adManager.setTimeoutMillis(10 * 1000L);
        // Load results go to GfpPopupAdListener, which is given this ad and the activity.
        adManager.setAdListener(new GfpPopupAdListener(this, activity));
        adManager.loadAd();
    }

    @Override
    public final void load(Activity activity, AdRequest2 listener) {
        super.load(activity, listener);

        try {
            // A missing resource is only printed; appId stays null and the load still goes on.
            appId = activity.getString(R.string.gfp_ad_app_id);
            KLog.d(channelName + " loadAd app id:" + appId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        prepareLoad();

        // Loading waits for the mediation SDK's init callback. errorCode records the outcome: 4002
        // once the request is issued, 4009 when init or the request fails.
        MediationSdkInitializer.initSdk(new SdkInitListener() {
            @Override
            public final void onInitResult(boolean success, String message) {
                AdErrorLogger.log(new StringBuilder().append(channelName).append(" init sdk finish,success?").append(success)
                        .append(",message:"), message);
                if (success) {
                    try {
                        loadGfpAd(activity);
                        errorCode = 4002;
                        LogCollector.INS.logForRtbRequest2(adInfo);
                    } catch (Exception e) {
                        KLog.printStackTrace(e);
                        errorCode = 4009;
                        adInfo.describe = "load ad fail:" + e.getMessage();
                        // Failures are logged with -1 for a request that threw and -2 for a failed
                        // init, then posted as a failed load.
                        logNaverResult(-1, false);
                        postLoadResult("load ad fail", false);
                    }
                } else {
                    errorCode = 4009;
                    adInfo.describe = "sdk init fail";
                    logNaverResult(-2, false);
                    postLoadResult("sdk init fail", false);
                }
            }
        });
    }

    @Override
    public final boolean isNormalPopup() {
        return false;
    }

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        // Built once and cached, and only when both a request and an exposure plan exist;
        // otherwise the cached value, possibly null, is returned.
        if (request != null && exposurePlan != null && exposureResource == null) {
            exposureResource = new RtbPopupExposureResource(buildAdContainer(activity), request.getAdType())
                    .copyAdLogInfo(adInfo).setBatchNo(request.getBatchNo());
        }
        return exposureResource;
    }

    @Override
    public final void onPopupShown() {
        if (adManager == null) {
            return;
        }
        // An ad the SDK has invalidated is not shown, and the no-present log includes the time
        // since loadStartTime.
        if (!adManager.isAdInvalidated()) {
            // 展示广告
            adManager.showAd(request.getOwnerActivity());
        } else {
            adInfo.describe = "ad is invalidated!";
            LogCollector.INS.logForRtbNoPresent2(adInfo, System.currentTimeMillis() - loadStartTime, "-2");
            KLog.e(channelName + " ad is invalidated !");
        }
    }

    @Override
    public final void onPopupClosed() {

    }
}
