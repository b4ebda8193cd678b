/*
 * Base class for banner ads that build one cached container view, size it from a 375x80 design box
 * scaled to the screen width, and place it in the page's banner slot. show marks the ad ready.
 * When the request is a BaseShowAd with an exposure resource and a slot container, show calls
 * getAdContainer, which calls the subclass's createAdView and then layoutAd once. onClick reuses
 * the same container to read its size, and closeAdView tears it down at most once per instance
 * because of the closed flag. onExposure records the show start time that closeAdView later uses
 * for its elapsed-time log.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.newui.banner.YrkBannerAd;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.VendorStatus;
import com.braredor.android.yrkad.re.base.ad.banner.RtbBannerExposureResource;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.DeviceUtil;
import com.braredor.android.yrkad.utils.KLog;

public abstract class AbstractBannerAd extends AdBase {
    /**
     * Design box in which the banner is configured. The real height is designHeight scaled by
     * screen width / designWidth, and resetSize restores these defaults.
     */
    public int designWidth = 375;
    public int designHeight = 80;
    /**
     * Built lazily by getAdContainer and then reused. It stays null until adReady is true and
     * createAdView succeeds.
     */
    public FrameLayout adContainer;
    /**
     * Set once closeAdView has run. Later calls return early, so close logging and the close
     * callback fire only once.
     */
    public boolean closed;
    public ExposureResource exposureResource;

    /**
     * Set by show when canShow passes. getAdContainer builds nothing while it is false.
     */
    public boolean adReady;
    public String adUnitId;
    public boolean logEnabled;
    public boolean editMode;

    /**
     * Hook for subclasses to change the container height computed in getAdContainer. The argument
     * may be WRAP_CONTENT (-2) rather than pixels, and the default returns it unchanged.
     */
    public float adjustHeight(float bannerAdHeight) {
        return bannerAdHeight;
    }

    /**
     * Hook run from removeAdView and from the failed-show path in show, each time before cancel.
     */
    public void onClosed() {
    }

    public void onBannerExposed(Activity activity) {
        LogHelper.log(new StringBuilder(), channelName, " onAdExposure ");
    }

    public AbstractBannerAd(String slotId, int planIndex, String batchNo, String planId,
                            BaseAdController request) {
        super(slotId, planIndex, batchNo, planId, request);
        resetSize();
        closed = false;
        adReady = false;
        logEnabled = false;
        editMode = false;
    }

    @Override
    public void load(Activity activity, AdRequest2 listener) {
        super.load(activity, listener);
    }

    @Override
    public final void onReset() {
        // Resetting closes the view as a non-user close. Because closeAdView checks closed, a
        // reset after an earlier close does nothing.
        this.closeAdView(false, true);
    }

    /**
     * 设置运营配置尺寸大小
     */
    public final void resetSize() {
        designWidth = 375;
        designHeight = 80;
    }

    /**
     * The subclass returns the creative view plus its width and a height that is either
     * WRAP_CONTENT or a size. Returning null or throwing makes getAdContainer return null.
     */
    public abstract Pair<View, Pair<Integer, Integer>> createAdView(Context context);

    /**
     * Called once, after the container has its size and the creative view, so subclasses can add
     * more views to it.
     */
    public abstract void layoutAd(Context context, FrameLayout root);

    public final ViewGroup getAdContainer(Context context) {
        // Builds only once: when adContainer already exists it is returned as is, even if adReady
        // has changed since.
        if (adContainer == null && adReady) {
            Pair<View, Pair<Integer, Integer>> pair = null;
            try {
                pair = createAdView(context);
            } catch (Exception e) {
                KLog.printStackTrace(e);
            }
            if (pair == null) {
                return null;
            }
            View adView = pair.first;
            Pair<Integer, Integer> size = pair.second;
            int realWidth = size.first;
            int heightType = size.second;
            int dW = DeviceUtil.getDisplayRealSize().x;
            // Scale factor from design width to the device's real screen width in pixels. For a
            // 1080 px screen the rate is 1080 / 375 = 2.88, so the default height is 80 * 2.88 =
            // 230.4, cast to 230 px below.
            float rate = (float) dW / designWidth;
            // If the creative asks for WRAP_CONTENT, txd keeps that value (-2), so the container's
            // layout height is also wrap-content.
            float txd = heightType == ViewGroup.LayoutParams.WRAP_CONTENT ? heightType : designHeight * rate;

            // Per-app fixed heights replace the scaled height only for sized creatives and only
            // when a request exists. In B612 or Snow only the confirm banner gets 64 dp; other
            // banner types keep the scaled value.
            if (heightType != ViewGroup.LayoutParams.WRAP_CONTENT && null != request) {
                if (Environments.isB612() || Environments.isSnow()) {
                    if (request.getAdType() == AdType.CONFIRM_BANNER) {
                        txd = CommonUtils.dp2px(context, 64);
                    }
                } else if (Environments.isVita()) {
                    txd = CommonUtils.dp2px(context, 80);
                } else if (Environments.isEpik()){
                    txd = CommonUtils.dp2px(context, 80);
                }
            }
            txd = adjustHeight(txd);
            KLog.d(channelName + "  width  " + realWidth + "   height" + heightType);
            //计算布局容器
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(realWidth,
                    heightType);

            // Gravity comes from YrkBannerAd requests; any other request centers the creative in
            // the container.
            layoutParams.gravity = request instanceof YrkBannerAd
                    ? ((YrkBannerAd) request).getAdContentGravity() : Gravity.CENTER;
            adView.setLayoutParams(layoutParams);

            // -9999 means no color was configured. Requests that are not YrkBannerAd yield 0, a
            // transparent color, which is then applied to both views.
            int adContainerColor = request instanceof YrkBannerAd ?
                    ((YrkBannerAd) request).getAdContentColor() : 0;

            if (adContainerColor != -9999) {
                adView.setBackgroundColor(adContainerColor);
            } else {
                // In Epik with no configured color the creative gets a light gray fill, except on
                // the edit banner while editMode is on.
                if (Environments.isEpik() && !(request != null && request.getAdType() == AdType.EDIT_BANNER && editMode)) {
                    adView.setBackgroundColor(Color.parseColor("#FAFAFA"));
                }
            }
            adContainer = new FrameLayout(context);
            if (adContainerColor != -9999) {
                adContainer.setBackgroundColor(adContainerColor);
            } else {
                // 这里设置使用白色背景，原因是编辑页面设置的被选组件时红色背景，消失时可能短暂的展示该背景
                if (!Environments.isVita() && !Environments.isEpik()) {
                    adContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }
            // The creative is added with the params built above, so its width and height come from
            // createAdView, not from txd.
            adContainer.addView(adView, layoutParams);
            // The container fills the parent width and takes txd as its height, truncated to whole
            // pixels.
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) txd);
            adContainer.setLayoutParams(layoutParam);
            layoutAd(context, adContainer);
        }
        return adContainer;
    }

    @Override
    public final void show(Activity activity, AdShowCallback listener) {
        super.show(activity, listener);
        // adReady must be set before getAdContainer, which builds nothing otherwise. Nothing below
        // runs unless the request is a BaseShowAd with an exposure resource and its banner view
        // has a container.
        if (canShow()) {
            adReady = true;
            if (request instanceof BaseShowAd && exposureResource != null) {
                BaseShowAd qcAdRequest = (BaseShowAd) request;
                AdBannerView adView = qcAdRequest.getAdView();
                if (adView != null) {
                    ViewGroup adRoot = adView.getContainer();
                    if (adRoot != null) {
                        // The ad is marked showing before the view is built, so the show state is
                        // set even if the build below fails.
                        markShowing();
                        this.onRewardClose();
                        View content = getAdContainer(activity);
                        KLog.d(channelName + " onShowAd: Visibility: " + adRoot.getVisibility() +
                                "  Width: " + adRoot.getMeasuredWidth());
                        if (content != null) {
                            // The slot keeps only this ad: earlier content is removed, and the
                            // cached container is detached from any previous parent because a view
                            // that has a parent cannot be added again.
                            adRoot.removeAllViews();
                            adRoot.setVisibility(View.VISIBLE);
                            ViewParent parent = content.getParent();
                            if (parent instanceof ViewGroup) {
                                ViewGroup vg = (ViewGroup) parent;
                                vg.removeView(content);
                            }
                            // In a FrameLayout slot the container spans the width, wraps its
                            // height and uses the same gravity as the creative.
                            if (adRoot instanceof FrameLayout) {
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.gravity = request instanceof YrkBannerAd
                                        ? ((YrkBannerAd) request).getAdContentGravity() : Gravity.CENTER;
                                adRoot.addView(content, layoutParams);
                            } else {
                                adRoot.addView(content);
                            }
                            // 处理曝光url
                            if (exposureResource != null) {
                                // RTB banner exposure gets the slot view before onShowAd reports
                                // the exposure.
                                if (exposureResource instanceof RtbBannerExposureResource) {
                                    ((RtbBannerExposureResource) exposureResource).setAdView(adRoot);
                                }
                            }
                            onBannerExposed(activity);
                            exposureResource.onShowAd(adRoot);
                        } else {
                            LogHelper.log(new StringBuilder(), channelName, " show ad error:banner view is null");

                            // A failed show clears any partly built container and its parent, then
                            // reports error code 4 to the listener and cancels the ad.
                            if (adContainer != null) {
                                adContainer.removeAllViews();
                                ViewParent vg = adContainer.getParent();
                                if (vg instanceof ViewGroup) {
                                    ((ViewGroup) vg).removeAllViews();
                                }
                            }
                            status = VendorStatus.ERROR;
                            if (showListener != null) {
                                showListener.onAdShowError(4, channelName, "banner view is null");
                            }
                            onClosed();
                            cancel();
                        }
                    }
                }
            }
        }
    }

    public final void onClick(Context context) {
        // clicked comes from the base class and is not set here. While it is false, each call
        // reports the click with the container's current pixel size.
        if (!clicked) {
            View content = getAdContainer(context);
            if (exposureResource != null && content != null) {
                exposureResource.onClickAd(new Point(content.getWidth(), content.getHeight()), new Point(-999, -999));
            }
            if (showListener != null) {
                showListener.onAdClick(channelName, -1, "", new WxLaunchMiniProgram("", ""), true);
            }
        }
    }

    public final void closeAdView(boolean userClose, boolean animation) {
        if (closed) {
            LogHelper.log(new StringBuilder(), channelName, " closeAdView return");
            return;
        }
        // Close timing is measured from showStartTime, which onExposure sets, and the upload is
        // scheduled with no delay.
        if (logEnabled) {
            adInfo.timeUsed = String.valueOf(System.currentTimeMillis() - showStartTime);
            LogCollector.INS.logForBannerAdClose2(adInfo, true);
            LogCollector.INS.delayUpload(0L);
        }
        LogHelper.log(new StringBuilder(), channelName, " closeAdView");
        if (adContainer != null) {
            // A failing removal is only logged, and closed is still set below, so a close is never
            // retried.
            try {
                removeAdView(adContainer);
            } catch (Exception e) {
                e.printStackTrace();
                KLog.d(channelName + " closeAnimation " + e.getMessage());
            }
        } else {
            LogHelper.log(new StringBuilder(), channelName, " closeAdView = null");
        }
        closed = true;
    }

    public final void removeAdView(FrameLayout adContainer) {
        if (adContainer != null) {
            adContainer.removeAllViews();
            ViewParent vg = adContainer.getParent();
            // Every child of the parent is removed, not only this container, so the banner slot is
            // emptied.
            if (vg instanceof ViewGroup) {
                ((ViewGroup) vg).removeAllViews();
            }
        }
        // onClosed, cancel and the close callback run even when adContainer is null.
        onClosed();
        KLog.d(channelName + " onAdClose");
        cancel();
        if (showListener != null) {
            showListener.onAdClose(channelName, creativeType, null);
        }
    }

    @Override
    public ExposureResource getExposureResource(Activity activity) {
        return exposureResource;
    }

    public final void onExposure(boolean notify) {
        // Start time for the close-duration log in closeAdView. With notify false the exposure is
        // still logged, but the listener callback is skipped.
        showStartTime = System.currentTimeMillis();
        if (notify && showListener != null) {
            showListener.onAdExposure(channelName, creativeType);
        }

        LogCollector.INS.logForPopupAdView(adInfo, true, System.currentTimeMillis() - batchNo);
        // Exposure logs are uploaded after a 1000 ms delay, while close logs use 0.
        LogCollector.INS.delayUpload(1000L);
    }
}
