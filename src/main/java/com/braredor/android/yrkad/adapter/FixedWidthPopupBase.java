/*
 * Loads and shows a fixed-width image popup through a FiveAdCustomLayout. load checks the app id,
 * then creates the layout at the container's width and starts an asynchronous load with a
 * FiveCustomLayoutLoadListener; if the app-id check fails, it reports and posts a load failure
 * instead. layoutAd attaches the event listener and fires exposure. createAdView hands the layout
 * out at wrap-content size, and subclasses supply the slot through getAdCode.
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
import com.braredor.android.yrkad.utils.DeviceUtil;
import com.braredor.android.yrkad.utils.KLog;

/**
 * 全5固定宽度弹窗
 */
public abstract class FixedWidthPopupBase extends AbstractBannerAd {

    /**
     * Created only when load passes the app-id check. Until then createAdView returns null and
     * getExposureResource builds nothing, and layoutAd requires the layout to exist.
     */
    public FiveAdCustomLayout adLayout;

    public FixedWidthPopupBase(String channelName,
                               int priority,
                               String strategyName,
                               String traceId,
                               BaseAdController request) {
        super(channelName, priority, strategyName, traceId, request);
        // The admt value "I" is paired with the IMAGE creative type.
        adInfo.admt = "I";
        setCreativeType(CreativeType.IMAGE);
    }

    @Override
    public final String fetchAdId() {
        return AdConfigManager.getConfig().getFiveAppId();
    }

    @Override
    public final String fetchSlotId() {
        return getAdCode();
    }

    @Override
    public void load(Activity activity, final AdRequest2 request) {
        super.load(activity, request);
        KLog.d(channelName, "load  " + getAdId2());
        if (MediationSdkInitializer.checkAppId(getAdId2())) {
            // The width must be known before construction, because the layout is created at that
            // fixed width.
            adLayout = new FiveAdCustomLayout(activity, getSlotId(), getContainerWidth(activity));
            adLayout.enableSound(false);
            adLayout.setLoadListener(new FiveCustomLayoutLoadListener(this));
            adLayout.loadAdAsync();
            errorCode = 4002;
            LogCollector.INS.logForRtbRequest2(adInfo);
        } else {
            // On failure the result is reported with -2 and then "sdk init fail" is posted as an
            // unsuccessful load.
            errorCode = 4009;
            adInfo.describe = "sdk init fail";
            reportResult(-2, false);
            postLoadResult("sdk init fail", false);
        }
    }

    /**
     * Width falls back from the measured width to a positive layout-params width and then to the
     * real display width. MATCH_PARENT (-1) and WRAP_CONTENT (-2) fail the > 0 test; an unmeasured
     * container (0) with params width 720 yields 720.
     */
    public int getContainerWidth(Context context) {
        View container = request.getAdContainer();
        if (container != null) {
            int width = container.getWidth();
            if (width > 0) {
                return width;
            }
            width = container.getLayoutParams() != null ? container.getLayoutParams().width : 0;
            if (width > 0) {
                return width;
            }
        }
        return DeviceUtil.getDisplayRealSize().x;
    }

    @Override
    public final void layoutAd(Context context, FrameLayout contentContainer) {
        // The event listener is attached at layout time, not at load, so events are tied to the
        // context being shown in.
        adLayout.setEventListener(new FiveCustomLayoutEventListener(this, context));
        if (showListener != null) {
            showListener.onAdExposure(channelName, creativeType);
        }
    }

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        // The resource is built once and then cached; it needs a request, a plan and a loaded
        // layout.
        if (request != null
                && exposurePlan != null
                && exposureResource == null
                && adLayout != null) {
            exposureResource = new RtbPopupExposureResource(getAdContainer(activity), request.getAdType())
                    .copyAdLogInfo(adInfo)
                    .setBatchNo(request.getBatchNo());
        }
        return exposureResource;
    }

    public abstract String getAdCode();

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdView(Context context) {
        return adLayout != null
                ? new Pair<>(adLayout, new Pair<>(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                : null;
    }
}
