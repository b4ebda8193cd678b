/*
 * Shows a FiveAdInterstitial inside the popup flow; the interstitial draws itself while the popup
 * frame gets an empty zero-sized placeholder. load checks the app id, then creates the
 * interstitial, mutes it and starts an asynchronous load with a FivePopupLoadListener; if the
 * check fails it logs and posts a failure. addAdView attaches the event listener, onPopupShown
 * calls showAd, and the exposure resource is built once and cached.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.five_corp.ad.FiveAdInterstitial;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.RtbPopupExposureResource;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.re.base.ad.popup.PopupAd;

/**
 * 插屏弹窗
 */
public final class InterstitialPopupAd extends PopupAd {
    /**
     * Null until load passes the app-id check.
     */
    public FiveAdInterstitial interstitialAd;

    public InterstitialPopupAd(String channelName,
                               int priority,
                               String strategyName,
                               String traceId,
                               BaseAdController request) {
        super(channelName, priority, strategyName, traceId, request);
    }

    @Override
    public final String fetchAdId() {
        return AdConfigManager.getConfig().getFiveAppId();
    }

    @Override
    public final String fetchSlotId() {
        // With the two configs in this package, this slot is null or empty.
        return AdConfigManager.getConfig().getFiveInterstitialSlotId();
    }

    @Override
    public final void load(Activity activity, final AdRequest2 request) {
        super.load(activity, request);
        KLog.d(channelName, "load  " + getAdId2());
        if (MediationSdkInitializer.checkAppId(getAdId2())) {
            interstitialAd = new FiveAdInterstitial(activity, getSlotId());
            interstitialAd.enableSound(false);
            interstitialAd.setLoadListener(new FivePopupLoadListener(this));
            interstitialAd.loadAdAsync();
            errorCode = 4002;
            LogCollector.INS.logForRtbRequest2(adInfo);
        } else {
            errorCode = 4009;
            adInfo.describe = "sdk init fail";
            // The failure path logs -2 and then posts "sdk init fail" as an unsuccessful load.
            logNaverResult(-2, false);
            postLoadResult("sdk init fail", false);
        }
    }

    @Override
    public final void show(Activity activity, AdShowCallback callback) {
        super.show(activity, callback);
    }

    @Override
    public final boolean isCustomPopup() {
        return true;
    }

    @Override
    public final boolean isNormalPopup() {
        return false;
    }

    @Override
    public final ViewGroup.LayoutParams createContainerLayoutParams(int width) {
        // The width argument is ignored; the container spans the full width with height 0.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdContent(Context context) {
        // The empty FrameLayout fills the content slot at 0 by 0, since the interstitial displays
        // itself.
        return new Pair<View, Pair<Integer, Integer>>(new FrameLayout(context), new Pair<>(0, 0));
    }

    @Override
    public final void onPopupShown() {
        // The null check skips showing when load never created the interstitial.
        if (interstitialAd != null) {
            interstitialAd.showAd();
        }
    }

    @Override
    public final void addAdView(Context context, FrameLayout contentContainer) {
        // This requires load to have created the interstitial, because there is no null check
        // here.
        interstitialAd.setEventListener(new FivePopupEventListener(this, context));
    }

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        if (request != null
                && exposurePlan != null
                && exposureResource == null
                && interstitialAd != null) {
            // The resource is built once and cached; it needs a request, a plan and an
            // interstitial.
            exposureResource = new RtbPopupExposureResource(buildAdContainer(activity), request.getAdType())
                    .copyAdLogInfo(adInfo)
                    .setBatchNo(request.getBatchNo());
        }
        return exposureResource;
    }
}
