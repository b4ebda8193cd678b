/*
 * Loads a Five custom-layout ad as an image creative and hands it to the banner machinery as a
 * view and as an exposure resource. load must run first, because it creates adLayout, and
 * layoutAd, getExposureResource and createAdView all depend on it. When the app id check fails, no
 * layout is made and the failure is reported at once. The load outcome and later ad events go to
 * FivePopupLoadListener and FivePopupEventListener, and both are given this instance.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.five_corp.ad.FiveAdCustomLayout;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.RtbPopupExposureResource;
import com.braredor.android.yrkad.utils.DeviceUtil;
import com.braredor.android.yrkad.utils.KLog;

public final class FiveSplashAd extends AbstractBannerAd {

    public FiveAdCustomLayout adLayout;

    public FiveSplashAd(String adName, int channelIdentify, String appId, String adPosId, BaseAdController channelParams) {
        super(adName, channelIdentify, appId, adPosId, channelParams);
        adInfo.admt = "I";
        setCreativeType(CreativeType.IMAGE);
    }

    @Override
    public final void load(Activity activity, AdRequest2 request) {
        super.load(activity, request);
        KLog.d(channelName, "load  " + getAdId2());
        // An SDK request is made only when checkAppId accepts the id; otherwise the failure is
        // reported right away with errorCode 4009.
        if (MediationSdkInitializer.checkAppId(getAdId2())) {
            int width = DeviceUtil.getDisplayRealSize().x;
            // The layout width is the x value of DeviceUtil.getDisplayRealSize().
            adLayout = new FiveAdCustomLayout(activity, getSlotId(), width);
            adLayout.enableSound(false);
            adLayout.setLoadListener(new FivePopupLoadListener(this));
            adLayout.loadAdAsync();
            // errorCode is set to 4002 right after the async request starts, before any result has
            // come back.
            errorCode = 4002;
            LogCollector.INS.logForRtbRequest2(adInfo);
        } else {
            errorCode = 4009;
            adInfo.describe = "sdk init fail";
            // The failure is reported twice: once as result code -2 and once as a load result
            // carrying the same message.
            reportResult(-2, false);
            postLoadResult("sdk init fail", false);
        }
    }

    @Override
    public final void layoutAd(Context context, FrameLayout container) {
        // Requires that load took the success branch, because it calls straight into adLayout.
        adLayout.setEventListener(new FivePopupEventListener(this, context));
    }

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        // The resource is built once and cached, so later calls return the same object. It stays
        // null until a request, an exposure plan and a layout all exist.
        if (request != null && exposurePlan != null && exposureResource == null) {
            if (adLayout != null) {
                exposureResource = new RtbPopupExposureResource(getAdContainer(activity), request.getAdType()).copyAdLogInfo(adInfo)
                        .setBatchNo(request.getBatchNo());
            }
        }
        return exposureResource;
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdView(Context context) {
        Pair<View, Pair<Integer, Integer>> pair = null;
        if (adLayout != null) {
            // WRAP_CONTENT on both axes lets the host size the layout from the ad content itself.
            pair = new Pair<>(adLayout, new Pair<>(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return pair;
    }

    @Override
    public final String fetchAdId() {
        // The ids come from the shared AdConfigManager singleton, not from the ids passed to the
        // constructor.
        return AdConfigManager.getInstance().getAdId();
    }

    @Override
    public final String fetchSlotId() {
        return AdConfigManager.getInstance().getSlotId();
    }

}
