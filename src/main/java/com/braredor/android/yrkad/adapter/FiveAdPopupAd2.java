/*
 * Loads a popup ad through the Five SDK's custom layout and exposes that layout as the popup's
 * content. load first asks MediationSdkInitializer to check the app id. On success it creates a
 * muted FiveAdCustomLayout, attaches a FivePopupLoadListener and starts an asynchronous load;
 * otherwise it reports a failed load at once. The result arrives later through that listener, and
 * addAdView then attaches a FivePopupEventListener to the same layout.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.five_corp.ad.FiveAdCustomLayout;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.RtbPopupExposureResource;
import com.braredor.android.yrkad.re.base.ad.popup.PopupAd;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.DeviceUtil;
import com.braredor.android.yrkad.utils.KLog;
import com.linecorp.sodacam.android.ad.FiveAdLoadListener2;

public final class FiveAdPopupAd2 extends PopupAd {

    /**
     * Null until load passes the app-id check; createAdContent and getExposureResource produce
     * nothing while it is null, and addAdView expects it to be set.
     */
    public FiveAdCustomLayout adLayout;

    public FiveAdPopupAd2(String slotKey, int fetchDelay, String slotType, String placeTag, BaseAdController controller) {
        super(slotKey, fetchDelay, slotType, placeTag, controller);
        adInfo.admt = "I";
        setCreativeType(CreativeType.IMAGE);
    }

    @Override
    public final void load(Activity activity, AdRequest2 adEventCallback) {
        super.load(activity, adEventCallback);
        KLog.d(channelName, "load  " + getAdId2());
        if (MediationSdkInitializer.checkAppId(getAdId2())) {
            // AI popups use a width of 300 dp converted to pixels; other popups use the full real
            // display width.
            int displayWidth = isAiPopup() ? CommonUtils.dp2px(activity, 300.0F) : DeviceUtil.getDisplayRealSize().x;
            adLayout = new FiveAdCustomLayout(activity, getSlotId(), displayWidth);
            adLayout.enableSound(false);
            adLayout.setLoadListener(new FivePopupLoadListener(this));
            adLayout.loadAdAsync();
            // 4002 is recorded as soon as the request is started; the load listener decides the
            // final result.
            errorCode = 4002;
            LogCollector.INS.logForRtbRequest2(adInfo);
        } else {
            errorCode = 4009;
            adInfo.describe = "sdk init fail";
            logNaverResult(-2, false);
            postLoadResult("sdk init fail", false);
        }
    }

    @Override
    public final String fetchAdId() {
        return AdConfigManager.getConfig().getNativeAdUnitId();
    }

    @Override
    public final String fetchSlotId() {
        return AdConfigManager.getConfig().getVideoAdUnitId();
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdContent(Context context) {
        if (adLayout != null) {
            // Reports a fixed 720 by 530 size, whatever width the layout was created with.
            return new Pair<>(adLayout, new Pair<>(720, 530));
        }
        return null;
    }

    @Override
    public final void addAdView(Context context, FrameLayout adContainer) {
        adLayout.setEventListener(new FivePopupEventListener(this, context));
    }

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        // Built at most once and then cached; it needs a request, an exposure plan and a created
        // layout.
        if (request != null && exposurePlan != null && exposureResource == null && adLayout != null) {
            View container = buildAdContainer(activity);
            exposureResource = new RtbPopupExposureResource(container, request.getAdType()).copyAdLogInfo(adInfo).setBatchNo(request.getBatchNo());
        }
        return exposureResource;
    }

}
