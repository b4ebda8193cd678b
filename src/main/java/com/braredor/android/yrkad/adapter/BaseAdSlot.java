package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.banner.RtbBannerExposureResource;
import com.braredor.android.yrkad.re.base.ad.popup.BrandResource;

/**
 * Base of a CI (editor and camera icon) channel. A load starts the channel's own startLoad; a
 * vendor that renders a view keeps it in exposureResource, a brand channel builds its
 * brandResource in createExposureResource from the file it loaded (filePath). The slot id and the
 * ad id come from the channel's primary and secondary keys, and the adapter name is its log extra.
 */
public abstract class BaseAdSlot extends AdBase {

    public String filePath;
    public BrandResource brandResource;
    public RtbBannerExposureResource exposureResource;

    public BaseAdSlot(String channelName, int channelId, String slotIdOverride, String slotId,
                      BaseAdController request) {
        super(channelName, channelId, slotIdOverride, slotId, request);
    }

    @Override
    public void load(Activity activity, AdRequest2 listener) {
        super.load(activity, listener);
        startLoad(activity, listener);
    }

    /**
     * The channel's own load, after the common load state is set.
     */
    public void startLoad(Activity activity, AdRequest2 listener) {
    }

    /**
     * The resource that a channel without a rendered view shows; none by default.
     */
    public ExposureResource createExposureResource(Activity activity) {
        return null;
    }

    @Override
    public ExposureResource getExposureResource(Activity activity) {
        return exposureResource != null ? exposureResource : createExposureResource(activity);
    }

    public String getPrimaryKey() {
        return slotId;
    }

    public String getSecondaryKey() {
        return slotIdOverride;
    }

    @Override
    public final String fetchSlotId() {
        return getPrimaryKey();
    }

    @Override
    public final String fetchAdId() {
        return getSecondaryKey();
    }

    public final String fetchAppId() {
        return getAdId2();
    }

    public String getAdapterName() {
        return "";
    }

    @Override
    public String getExtra() {
        return getAdapterName();
    }

    public String getAdUrlPrefix() {
        return "";
    }

    public String getAdLogPrefix() {
        return "";
    }

    public final void notifyLoadResult(String message, boolean success) {
        postLoadResult(message, success);
    }

    /**
     * The vendor saw the ad on screen: the show listener hears the exposure and it is logged.
     */
    public final void onPresented() {
        if (showListener != null) {
            showListener.onAdExposure(channelName, creativeType);
        }
        LogCollector.INS.logForPopupAdView(adInfo, true, System.currentTimeMillis() - batchNo);
        LogCollector.INS.delayUpload(1000L);
    }
}
