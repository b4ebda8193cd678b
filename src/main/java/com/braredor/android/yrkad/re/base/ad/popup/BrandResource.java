/*
 * Holds the action type and links of one brand creative and fans each show and click out to
 * whichever listeners its constructor attached. The three public constructors each pick one
 * listener set and all pass through the protected one, which sets the action and links. A show
 * calls notifyShown; a click calls the base click handling, then the click listener, the client
 * action listener, the ad callback and the event listener in that order, and returns the action to
 * open. Setters return this, so a resource can be built in one chained expression.
 */
package com.braredor.android.yrkad.re.base.ad.popup;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.braredor.android.yrkad.adapter.AdEventListener2;
import com.braredor.android.yrkad.model.CIResource;
import com.braredor.android.yrkad.model.LogInfo;
import com.braredor.android.yrkad.newui.banner.vendor.AdCallback;
import com.braredor.android.yrkad.newui.banner.vendor.ClientActionListener;
import com.braredor.android.yrkad.newui.banner.vendor.RtbAdInfo;
import com.braredor.android.yrkad.newui.listener.DownloadListener;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.re.base.ad.ClientAction;
import com.braredor.android.yrkad.re.base.ad.banner.RtbBannerExposureResource;

/**
 * The exposure of a brand (house) creative: the file it loaded (and, for a CI ad, the CI resource
 * made from it) with the plan's action. Showing it records the exposure and tells its listeners;
 * a click is logged, told, and answered with the action to open: the plan's deep link, or its link
 * when it has none.
 */
public class BrandResource extends RtbBannerExposureResource {

    /**
     * Used by the first constructor; heard on every notified show.
     */
    public interface OnExposureListener {
        void onExposure();
    }

    public interface OnClickListener {
        void onClick();
    }

    /**
     * Passed unchanged to the client action listener, the event listener and the returned
     * ClientAction.
     */
    protected final int actionType;
    private final String deepLink;
    private final String link;
    private OnExposureListener exposureListener;
    private OnClickListener clickListener;
    private ClientActionListener clientActionListener;
    private AdCallback adCallback;
    private AdEventListener2 eventListener;
    private Activity activity;
    private CIResource ciResource;
    /**
     * Starts empty rather than null, so getImageSavePath gives a string until a setter passes
     * null.
     */
    private String imageSavePath = "";
    private String wxoid;
    private String wxp;

    public BrandResource(int actionType, String deepLink, String link, OnExposureListener exposureListener,
                         OnClickListener clickListener) {
        this(actionType, deepLink, link);
        this.exposureListener = exposureListener;
        this.clickListener = clickListener;
    }

    public BrandResource(int actionType, String deepLink, String link, ClientActionListener clientActionListener,
                         AdCallback adCallback) {
        this(actionType, deepLink, link);
        this.clientActionListener = clientActionListener;
        this.adCallback = adCallback;
    }

    /** A banner's resource: its show and click go to the banner's event listener. */
    public BrandResource(int actionType, String deepLink, String link, AdEventListener2 eventListener,
                         DownloadListener downloadListener) {
        // Only the event listener is kept; this resource's show and click reach it when log info
        // is present.
        this(actionType, deepLink, link);
        this.eventListener = eventListener;
    }

    /**
     * Subclasses can call this to set the action and links with no listener attached.
     */
    protected BrandResource(int actionType, String deepLink, String link) {
        super(null, null);
        this.actionType = actionType;
        this.deepLink = deepLink;
        this.link = link;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCiResource(CIResource ciResource) {
        this.ciResource = ciResource;
    }

    @Override
    public CIResource getCIResource() {
        return ciResource;
    }

    @Override
    public String getImageSavePath() {
        return imageSavePath;
    }

    public BrandResource setImageSavePath(String imageSavePath) {
        this.imageSavePath = imageSavePath;
        return this;
    }

    public BrandResource setWxoid(String wxoid) {
        this.wxoid = wxoid;
        return this;
    }

    public BrandResource setWxp(String wxp) {
        this.wxp = wxp;
        return this;
    }

    /**
     * These overrides call the base setter and return BrandResource, so a chain keeps this type
     * and its own setters.
     */
    @Override
    public BrandResource copyAdLogInfo(LogInfo.AdInfo adInfo) {
        super.copyAdLogInfo(adInfo);
        return this;
    }

    @Override
    public BrandResource setAdType(AdType adType) {
        super.setAdType(adType);
        return this;
    }

    @Override
    public BrandResource setBatchNo(long batchNo) {
        super.setBatchNo(batchNo);
        return this;
    }

    @Override
    public BrandResource setAdView(View adView) {
        super.setAdView(adView);
        return this;
    }

    @Override
    public void onShowAd(ViewGroup container) {
        // The base show runs first; notifyShown follows with no touch point.
        super.onShowAd(container);
        notifyShown(null);
    }

    @Override
    public void onShowAd(boolean success, String ctaText, Point nearestTouchPoint) {
        // A failed show reports nothing to any listener.
        if (success) {
            notifyShown(nearestTouchPoint);
        }
    }

    private void notifyShown(Point touchPoint) {
        // Each listener is told only if present; the same resource can carry listeners from just
        // one constructor.
        if (exposureListener != null) {
            exposureListener.onExposure();
        }
        // Without log info there is no channel or admt to report, so the event listener is
        // skipped.
        if (eventListener != null && adLogInfo != null) {
            eventListener.onAdExposure(adLogInfo.adChannel, adLogInfo.admt);
        }
        if (clientActionListener != null) {
            // Shows pass a fresh RtbAdInfo and no view size, unlike clicks, which pass the view's
            // size.
            clientActionListener.onShow(new RtbAdInfo(), null, touchPoint, actionType);
        }
    }

    @Override
    public ClientAction onClickAd(Point viewWH, Point nearestTouchPoint) {
        // Base click handling runs before any listener is told.
        super.onClickAd(viewWH, nearestTouchPoint);
        if (clickListener != null) {
            clickListener.onClick();
        }
        if (clientActionListener != null) {
            clientActionListener.onClick(new RtbAdInfo(), viewWH, nearestTouchPoint, actionType);
        }
        if (adCallback != null) {
            adCallback.onAdClick();
        }
        if (eventListener != null && adLogInfo != null) {
            // TextUtils.isEmpty treats null and "" alike, so a null deep link with link "L"
            // returns L, while any non-empty deep link is returned instead of the link.
            eventListener.onAdClick(adLogInfo.adChannel, actionType, null, null, true);
        }
        // Guess: the deep link wins over the link.
        return new ClientAction(actionType, TextUtils.isEmpty(deepLink) ? link : deepLink);
    }
}
