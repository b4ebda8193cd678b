/*
 * Popup ad entry backed by the Five SDK's custom layout. load first checks the configured app id
 * via MediationSdkInitializer; on success it builds a layout at the device's real display width,
 * attaches FivePopupLoadListener with this entry, starts an async load and logs the request; on
 * failure it reports a load failure at once. createAdContent, addAdView and getExposureResource
 * all work on the layout created by load.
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
import com.braredor.android.yrkad.utils.DeviceUtil;
import com.braredor.android.yrkad.utils.KLog;

public final class FiveAdPopupAd extends PopupAd {

    public FiveAdCustomLayout fiveAdLayout;

    public FiveAdPopupAd(String channelName,
                         int channelId,
                         String slotIdOverride,
                         String slotId,
                         BaseAdController request) {
        super(channelName, channelId, slotIdOverride, slotId, request);
        // Marked as an image creative in both the log record and the creative type.
        adInfo.admt = "I";
        setCreativeType(CreativeType.IMAGE);
    }

    @Override
    public final void load(Activity activity, AdRequest2 load) {
        super.load(activity, load);
        KLog.d(channelName, "load  " + getAdId2());
        if (MediationSdkInitializer.checkAppId(getAdId2())) {
            int width = DeviceUtil.getDisplayRealSize().x;
            fiveAdLayout = new FiveAdCustomLayout(activity,
                    getSlotId(),
                    width);
            fiveAdLayout.enableSound(false);
            fiveAdLayout.setLoadListener(new FivePopupLoadListener(this));
            fiveAdLayout.loadAdAsync();
            // Set once the request is sent, so a later failure without a specific code reports
            // 4002.
            errorCode = 4002;
            LogCollector.INS.logForRtbRequest2(adInfo);
        } else {
            // The failure goes through postLoadResult, so the listener still hears it on the main
            // thread.
            errorCode = 4009;
            adInfo.describe = "sdk init fail";
            logNaverResult(-2, false);
            postLoadResult("sdk init fail", false);
        }
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdContent(Context context) {
        if (fiveAdLayout != null) {
            // The layout is returned with a fixed size pair of 720 and 530.
            return new Pair<>(fiveAdLayout, new Pair<>(720, 530));
        }
        return null;
    }

    @Override
    public final void addAdView(Context context, FrameLayout frameLayout) {
        // Relies on load having created the layout; the event listener is attached only once the
        // view is added.
        fiveAdLayout.setEventListener(new FivePopupEventListener(this, context));
    }

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        // Built at most once, and only after a plan is resolved and the layout exists; otherwise
        // the cached value, possibly null, is returned.
        if (request != null
                && exposurePlan != null
                && exposureResource == null
                && fiveAdLayout != null) {
            exposureResource = new RtbPopupExposureResource(buildAdContainer(activity),
                    request.getAdType())
                    .copyAdLogInfo(adInfo)
                    .setBatchNo(request.getBatchNo());
        }
        return exposureResource;
    }

    /**
     * Remote config value, used only when no override id is set.
     */
    @Override
    public final String fetchAdId() {
        return RemoteConfig.getInstance().getFiveAdId();
    }

    /**
     * Remote config value, used only when the entry was built with an empty slot id.
     */
    @Override
    public final String fetchSlotId() {
        return RemoteConfig.getInstance().getFiveSlotId();
    }
}
