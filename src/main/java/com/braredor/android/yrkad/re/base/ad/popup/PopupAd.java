/*
 * Shows a popup ad inside the host request's banner container and manages its clicks, auto-close,
 * close animation and event logging. load and show record the activity. show checks the request,
 * the exposure resource and the container, then calls buildAdContainer, which gets a view and its
 * size from the subclass's createAdContent, scales it, wraps it in a background FrameLayout held
 * in adViewRef and hands it to addAdView. The wrapper is attached, exposure is reported and an
 * optional slide-in animation runs. Clicks on normal popups post removeViewTask after 1200 ms;
 * closeAdView runs once, optionally animates out, and then removeAdView clears the views and calls
 * onPopupClosed and cancel.
 */
package com.braredor.android.yrkad.re.base.ad.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.base.WebActivity;
import com.braredor.android.yrkad.cache.SplashAdCache;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.adapter.AdBannerView;
import com.braredor.android.yrkad.adapter.AdErrorLogger;
import com.braredor.android.yrkad.adapter.AdRequest2;
import com.braredor.android.yrkad.adapter.AdEventListener2;
import com.braredor.android.yrkad.adapter.AdShowCallback;
import com.braredor.android.yrkad.adapter.BaseAdController;
import com.braredor.android.yrkad.adapter.BaseShowAd;
import com.braredor.android.yrkad.adapter.AdBase;
import com.braredor.android.yrkad.adapter.DebugLog2;
import com.braredor.android.yrkad.adapter.GfpPopupAd3;
import com.braredor.android.yrkad.adapter.LogHelper;
import com.braredor.android.yrkad.adapter.PopupAdView;
import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.model.splash.ExposurePlan;
import com.braredor.android.yrkad.newui.banner.PopupPlace;
import com.braredor.android.yrkad.re.YrkPopupAd;
import com.braredor.android.yrkad.re.base.ad.AdType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.RtbPopupExposureResource;
import com.braredor.android.yrkad.re.base.ad.VendorStatus;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.DeviceUtil;
import com.braredor.android.yrkad.utils.KLog;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

public abstract class PopupAd extends AdBase {

    /**
     * Posted by scheduleAutoClose and removed by cancel. It clears isDelayClose first, so
     * removeAdView removes the views at once instead of adding another 300 ms delay. It does
     * nothing if the wrapper is already gone from adViewRef.
     */
    public final Runnable removeViewTask = new Runnable() {
        @Override
        public final void run() {
            LogHelper.log(new StringBuilder(), channelName, " click and remove all view");
            View view = getViewFromRef(adViewRef);
            if (view != null) {
                isDelayClose = false;
                closeAdView(false, true);
            }
        }
    };
    /**
     * Set by both load and show; doNoMoreAdClick starts its web or deeplink activities from it.
     */
    public Activity activity;
    /**
     * Set at the end of closeAdView, which makes every later close call a no-op; nothing here
     * resets it.
     */
    public boolean isClosed = false;
    /**
     * True only for camera popups when Environments.isSoda() holds; it makes removeAdView defer
     * removal and the closed callbacks by 300 ms.
     */
    public boolean isDelayClose;
    public boolean isAdShown;
    /**
     * When true, closeAdView logs the close with a true flag even if the ad was clicked.
     */
    public boolean isRtbClosed = false;
    /**
     * Camera popups act on the first click only, both in clickAd and in PopupClickListener.
     */
    public final boolean isCameraPopup;
    public String adTag;
    /**
     * show returns without showing anything while this is null.
     */
    public ExposureResource exposureResource;
    /**
     * Created by initCloseCountdown from the inflated countdown layout.
     */
    public PopupCountdownHolder countdownHolder;
    /** The local file of a downloaded creative (image or video) that the popup shows. */
    public String posId;
    /** A brand (house) popup, whose creative comes from the exposure plan. */
    public boolean brandAd;

    /**
     * Both flags are read from request.getAdType(), so the request must not be null here.
     */
    public PopupAd(String channelName, int channelIndex, String channelId, String placeCode, BaseAdController request) {
        super(channelName, channelIndex, channelId, placeCode, request);
        isDelayClose = (request.getAdType() == AdType.CAMERA_POPUP) && Environments.isSoda();
        isCameraPopup = request.getAdType() == AdType.CAMERA_POPUP;
    }

    @Override
    public void load(Activity activity, AdRequest2 callback) {
        super.load(activity, callback);
        this.activity = activity;
    }

    @Override
    public void show(Activity activity, AdShowCallback callback) {
        // The activity is stored before the canShow check, so it is updated even when nothing is
        // shown.
        super.show(activity, callback);
        this.activity = activity;
        if (!canShow()) {
            return;
        }

        BaseAdController request = this.request;
        if (!(request instanceof BaseShowAd)) {
            return;
        }
        if (exposureResource == null) {
            return;
        }
        AdBannerView bannerView = ((BaseShowAd) request).getAdView();
        if (bannerView == null) {
            return;
        }
        if (bannerView instanceof PopupAdView) {
            // Zero or less disables both the slide-in here and the slide-out animation in
            // closeAdView.
            animDuration = ((PopupAdView) bannerView).animDuration;
        }
        ViewGroup container = bannerView.getContainer();
        if (container == null || CommonUtils.activityDestroyed(activity)) {
            return;
        }
        // These run before the view is built, so a failed build still reaches showError after the
        // popup was marked as showing.
        markShowing();
        onRewardClose();
        ViewGroup contentView = buildAdContainer(activity);
        KLog.d(channelName + " onShowAd: Visibility: " + container.getVisibility() + "  width: " + container.getWidth() + ",height: " + container.getHeight());
        if (contentView == null) {
            showError("popup view is null");
            return;
        }
        container.setVisibility(View.VISIBLE);
        // buildAdContainer can return the cached wrapper while it is still attached to an earlier
        // container; addView would throw for a view that already has a parent.
        ViewParent parent = contentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(contentView);
        }
        // AI popups make the host container fill its parent, matching the full-size wrapper built
        // for them.
        if (isAiPopup()) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            container.setLayoutParams(layoutParams);
        }
        if (container instanceof FrameLayout) {
            // The height is MATCH_PARENT only when getHeightRatio returns -1; otherwise
            // WRAP_CONTENT lets the wrapper's own height from createContainerLayoutParams decide.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeightRatio() == -1.0F ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = request instanceof YrkPopupAd ? ((YrkPopupAd) request).getAdContentGravity() : Gravity.CENTER;
            container.addView(contentView, layoutParams);
        } else {
            container.addView(contentView);
        }
        container.setClickable(true);
        // Exposure is reported as soon as the view is attached, before any animation finishes.
        reportExposure(contentView);
        if (animDuration > 0L) {
            LogHelper.log(new StringBuilder(), channelName, " onShowAd isNeedPopAnimation");
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popup_in_bottom);
            animation.setDuration(animDuration);
            contentView.startAnimation(animation);
        }
        onPopupShown();
        exposureResource.onShowAd(container);
    }

    /**
     * The default only logs and notifies the show listener; the container argument is not used
     * here.
     */
    public void reportExposure(ViewGroup container) {
        KLog.d(channelName + " onAdExposure ");
        notifyExposure();
    }

    /**
     * Reuses the wrapper in adViewRef while the weak reference still holds it, so repeated calls
     * from show and doClickAd do not rebuild it. Returns null when the request has no ad
     * container, or when createAdContent throws or returns null.
     */
    public final ViewGroup buildAdContainer(Context context) {
        final View adContainer = request.getAdContainer();
        if (adContainer == null) {
            LogHelper.log(new StringBuilder(), channelName, " ad container is null,so wait next.");
            return null;
        }

        View popupView = getViewFromRef(adViewRef);
        if (popupView == null) {

            // An exception from the subclass is printed and treated the same as no content.
            Pair<View, Pair<Integer, Integer>> viewSizePair = null;
            try {
                viewSizePair = createAdContent(context);
            } catch (Exception e) {
                KLog.printStackTrace(e);
            }
            if (viewSizePair == null) {
                return null;
            }
            View contentView = viewSizePair.first;
            Pair<Integer, Integer> sizePair = viewSizePair.second;
            Integer viewWidth = sizePair.first;
            Integer viewHeight = sizePair.second;
            // AI popups take the ad container's size; for example a 1080-wide container with zero
            // height gives a height of (int)(1080 * 0.83333333) = 899.
            if (isAiPopup()) {
                int containerWidth = adContainer.getWidth();
                int containerHeight = adContainer.getHeight();
                if (containerWidth > 0) {
                    viewWidth = containerWidth;
                    viewHeight = (containerHeight > 0) ? containerHeight : (int) (containerWidth * 0.83333333);
                } else {
                    viewWidth = ViewGroup.LayoutParams.MATCH_PARENT; // 假设已填充父容器
                    viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                // others
                float heightRatio = getHeightRatio();
                // A ratio of -1 keeps the subclass's size unscaled.
                if (heightRatio != -1.0F) {
                    // screen info
                    int displayWidth = DeviceUtil.getDisplayRealSize().x;
                    int displayHeight = DeviceUtil.getDisplayRealSize().y;
                    // height of the content when scaled to the screen width
                    float scaledHeight = (float) displayWidth / (viewWidth == 0 ? 1.0F : viewWidth) * viewHeight;
                    // compute ad view height
                    int height;
                    // Caps the height at heightRatio of the screen. Content 600x1200 on 1080x2400
                    // scales to 2160, and 2160 / 2400 = 0.9 > 0.5, so portrait uses 1200.
                    // Landscape uses displayWidth / 720 * 530 instead, e.g. 1080 gives 795.
                    if ((scaledHeight / displayHeight) > heightRatio) {
                        if (isLandscape) {
                            height = (int) (displayWidth / 720.0F * 530.0F);
                        } else {
                            height = (int) (displayHeight * heightRatio);
                        }
                    } else {
                        height = (int) scaledHeight;
                    }
                    // Width follows the same factor as height; in the 600x400 example the factor
                    // is 720 / 400 = 1.8, so the width becomes 1080.
                    double changeRatio = height / viewHeight.doubleValue();
                    // A width that is a layout constant (WRAP_CONTENT or MATCH_PARENT) is negative
                    // and is kept as is, not scaled.
                    if (viewWidth != ViewGroup.LayoutParams.WRAP_CONTENT && viewWidth != ViewGroup.LayoutParams.MATCH_PARENT) {
                        viewWidth = (int) (viewWidth * changeRatio);
                    }
                    if (viewHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        viewHeight = height;
                    }
                }
            }

            if (KLog.isEnable()) {
                DebugLog2.log(new StringBuilder().append(channelName).append(" width:").append(viewWidth).append(",height:").append(viewHeight).append(",adContainer visible?"), request.getAdContainer() != null && request.getAdContainer().getVisibility() == View.VISIBLE);
            }
            // The same params object is set on the content and used again when it is added to the
            // wrapper.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
            params.gravity = request instanceof YrkPopupAd ? ((YrkPopupAd) request).getAdContentGravity() : Gravity.CENTER;
            contentView.setLayoutParams(params);
            // -9999 means no custom background color
            int backgroundColor = request instanceof YrkPopupAd ? ((YrkPopupAd) request).getAdContentColor() : 0;
            if (backgroundColor != -9999) {
                contentView.setBackgroundColor(backgroundColor);
            }
            // 套一层背景容器
            FrameLayout container = new FrameLayout(context);
            // Clears the previous weak reference before the new wrapper replaces it, so later
            // lookups see only this wrapper.
            adViewRef = replaceViewRef(container, adViewRef);
            if (backgroundColor != -9999) {
                container.setBackgroundColor(backgroundColor);
            } else {
                // Without a custom color the wrapper falls back to black, while the content keeps
                // its own background.
                container.setBackgroundColor(context.getResources().getColor(R.color.black));
            }
            container.addView(contentView, params);
            // The wrapper is full width and exactly as tall as the final content height.
            ViewGroup.LayoutParams containerParams = createContainerLayoutParams(viewHeight);
            container.setLayoutParams(containerParams);
            final FrameLayout finalContainer = container;
            // An RTB resource is given the wrapper view, not the inner content.
            if (exposureResource instanceof RtbPopupExposureResource) {
                ((RtbPopupExposureResource) exposureResource).setAdView(finalContainer);
            }
            // The subclass hook runs only on a fresh build, never when the cached wrapper is
            // reused.
            addAdView(context, finalContainer);
            popupView = container;
        }
        return popupView instanceof ViewGroup ? (ViewGroup) popupView : null;
    }

    public ViewGroup.LayoutParams createContainerLayoutParams(int height) {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    public abstract void addAdView(Context context, FrameLayout finalContainer);

    /**
     * Returns the content view with its (width, height); either value may be a layout constant
     * such as WRAP_CONTENT.
     */
    public abstract Pair<View, Pair<Integer, Integer>> createAdContent(Context context);

    public WeakReference<? extends View> adViewRef;
    public boolean isLandscape;
    public long animDuration;

    // ------------------- Ad Events -----------------------
    public final void notifyExposure() {
        // Reads showListener once into a local, so a concurrent reset between the check and the
        // call cannot cause a null dereference.
        AdEventListener2 listener = showListener;
        if (listener != null) {
            listener.onAdExposure(channelName, creativeType);
        }
    }

    public final void logPopupView() {
        // The logged duration is measured from batchNo to now; the upload is delayed by 1000 ms.
        LogCollector.INS.logForPopupAdView(adInfo, true, System.currentTimeMillis() - batchNo);
        LogCollector.INS.delayUpload(1000);
    }

    public final String getPlaceTag() {
        PopupPlace placeEnum = request.getPlaceEnum();
        if (placeEnum == PopupPlace.EDIT_IMAGE || placeEnum == PopupPlace.EDIT_IMAGE_INTER) {
            return "image";
        } else if (placeEnum == PopupPlace.EDIT_VIDEO || placeEnum == PopupPlace.EDIT_VIDEO_INTER) {
            return "video";
        } else if (placeEnum == PopupPlace.CAMERA) {
            return "camera";
        } else if (placeEnum == PopupPlace.AI_POPUP) {
            return "aistyle_loading";
        } else if (placeEnum == PopupPlace.AI_SAVE_POPUP) {
            return "aistyle_save";
        }
        // Any other place, including a null place, gives an empty tag.
        return "";
    }
    public boolean hasLoggedClose;

    public final void clickAd(Context context) {
        // a camera popup handles only the first click
        if (isCameraPopup) {
            if (!clicked) {
                doClickAd(context);
            }
            return;
        }
        doClickAd(context);
    }

    /**
     * The container's measured size is passed as the clicked area, with the fixed point (-999,
     * -999) in place of a touch position. This may build the wrapper if adViewRef no longer holds
     * one.
     */
    public final void doClickAd(Context context) {
        View view = buildAdContainer(context);
        ExposureResource resource = exposureResource;
        if (resource != null && view != null) {
            resource.onClickAd(new Point(view.getWidth(), view.getHeight()), new Point(-999, -999));
        }
        AdEventListener2 listener = showListener;
        if (listener != null) {
            listener.onAdClick(channelName, -1, "", null, false);
        }
        // Only normal popups are marked clicked and closed automatically; AI and edit popups stay
        // open after a click.
        if (isNormalPopup()) {
            clicked = true;
            scheduleAutoClose();
        }
    }

    public final void initCloseCountdown(FrameLayout container) {
        // The countdown is inflated without attaching and added explicitly as the container's last
        // child, so it is drawn above the content.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_popup_close_countdown, container, false);
        container.addView(view);
        PopupCountdownHolder holder = countdownHolder = new PopupCountdownHolder(view);
        boolean closeVisible = isCloseButtonVisible();
        View closeView = holder.closeView;
        if (closeView != null) {
            closeView.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        }
        // The layout runnable is posted so that it runs after the countdown view has been laid
        // out.
        view.post(new CountdownLayoutRunnable(this, view));
        countdownHolder.closeListener = new CountdownCloseListener(this);
    }

    /**
     * isWindowSubmitClose becomes the flag of the close log when the ad was not clicked;
     * isCloseWithAnim only matters when animDuration is positive.
     */
    public void closeAdView(boolean isWindowSubmitClose, boolean isCloseWithAnim) {
        if (isClosed) {
            LogHelper.log(new StringBuilder(), channelName, " closeAdView return");
            return;
        }
        LogHelper.log(new StringBuilder(), channelName, " closeAdView");
        View view = getViewFromRef(adViewRef);
        if (view != null) {
            try {
                if (animDuration > 0 && isCloseWithAnim) {
                    if (view instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) view;
                        Animation animation = AnimationUtils.loadAnimation(viewGroup.getContext(), R.anim.popup_out_bottom);
                        animation.setDuration(animDuration);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // With animation, the views are removed and onAdClose fires only
                                // after the slide-out ends.
                                removeAdView(viewGroup);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        viewGroup.startAnimation(animation);
                    }
                } else {
                    // A wrapper that is not a ViewGroup is not removed, yet the close is still
                    // logged and isClosed still set.
                    if (view instanceof ViewGroup) {
                        removeAdView((ViewGroup) view);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                KLog.d(channelName + " closeAnimation " + e.getMessage());
            }
        } else {
            LogHelper.log(new StringBuilder(), channelName, " closeAdView = null");
        }

        // The close is logged at most once; a clicked popup logs nothing here unless isRtbClosed
        // is set.
        if (!hasLoggedClose) {
            hasLoggedClose = true;
            // Time shown is measured from showStartTime to now, in milliseconds, as a string.
            adInfo.timeUsed = String.valueOf(System.currentTimeMillis() - showStartTime);
            if (isRtbClosed) {
                LogCollector.INS.logForBannerAdClose2(adInfo, true);
            } else if (!clicked) {
                LogCollector.INS.logForBannerAdClose2(adInfo, isWindowSubmitClose);
            }
        }
        LogCollector.INS.delayUpload(300);
        // Set even when removal is still waiting on an animation or a delay, so a second close
        // call returns at once.
        isClosed = true;
    }

    /**
     * A null viewGroup still fires onPopupClosed, cancel and onAdClose; scheduleAutoClose relies
     * on this when the wrapper is gone.
     */
    public void removeAdView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            if (!isDelayClose) {
                removeAllViews2(viewGroup);
            } else {
                // Camera popups with delayed close keep their views for another 300 ms;
                // onPopupClosed and cancel then run inside the delayed task.
                viewGroup.postDelayed(() -> {
                    removeAllViews2(viewGroup);
                    onPopupClosed();
                    cancel();
                }, 300);
            }
        }
        if (!isDelayClose) {
            onPopupClosed();
            cancel();
        }
        LogHelper.log(new StringBuilder(), channelName, " onAdClose");
        AdEventListener2 listener = showListener;
        if (listener != null) {
            listener.onAdClose(channelName, creativeType, null);
        }
        // onAdClose is sent before any delayed removal, so the listener can hear of the close
        // while the views are still on screen.
        LogCollector.INS.delayUpload(1000);
    }

    public void onPopupShown() {

    }

    public void onPopupClosed() {

    }

    /**
     * Empties the wrapper and then every child of its parent, which also detaches the wrapper and
     * any sibling views from the host container.
     */
    public final void removeAllViews2(ViewGroup viewGroup) {
        try {
            viewGroup.removeAllViews();
            ViewParent parent = viewGroup.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
            KLog.d(channelName + " clearAllView");
        } catch (Exception e) {
            KLog.printStackTrace(e);
        }
    }

    @Override
    public final void onReset() {
        // A reset closes the popup as a non-submit close, animated when animDuration is set.
        closeAdView(false, true);
    }

    /**
     * Clears the wrapper and its parent like removeAllViews2, sets the ERROR status and reports
     * error code 4, then runs the closed hooks.
     */
    public final void showError(String message) {
        KLog.d(channelName + " show ad error:" + message);
        View adView = getViewFromRef(adViewRef);
        if (adView != null) {
            if (adView instanceof ViewGroup) {
                ((ViewGroup) adView).removeAllViews();
            }
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
        }
        status = VendorStatus.ERROR;
        AdEventListener2 listener = showListener;
        if (listener != null) {
            listener.onAdShowError(4, channelName, message);
        }
        onPopupClosed();
        cancel();
    }

    // ------------- common method -------------
    public static WeakReference replaceViewRef(View view, WeakReference adViewRef) {
        // Clearing the old reference means views built earlier cannot be reached through it any
        // more; a null view leaves adViewRef null.
        if (adViewRef != null) {
            adViewRef.clear();
        }
        return view != null ? new WeakReference(view) : null;
    }

    public static View getViewFromRef(WeakReference viewRef) {
        // Returns null both for a missing reference and for a view that has been collected.
        return viewRef != null ? (View) viewRef.get() : null;
    }

    /**
     * Default: the content may take at most half the screen height; a subclass returning -1 keeps
     * its own size and makes show use a MATCH_PARENT height.
     */
    public float getHeightRatio() {
        return 0.5F;
    }

    @Override
    public ExposureResource getExposureResource(Activity activity) {
        return exposureResource;
    }

    /**
     * Resolves the channel's ad id as its load starts, before the SDK init (the GFP channels' first
     * step, as GfpRewardedAd does with getAdId2).
     */
    public final void prepareLoad() {
        getAdId2();
    }

    /**
     * Records the request's fetch delay and timeout flag, then logs the result with the time since
     * loadStartTime.
     */
    public final void logNaverResult(int errorCode, boolean isPresent) {
        if (request != null && adInfo != null) {
            adInfo.appTimeout = String.valueOf(request.getFetchDelay());
            adInfo.flag = request.isTimeout();
        }
        long costTime = System.currentTimeMillis() - loadStartTime;
        if (isPresent) {
            LogCollector.INS.logForNaverPresent(adInfo, costTime);
        } else {
            LogCollector.INS.logForNaverNoPresent(adInfo, errorCode, costTime);
        }
    }

    /**
     * Handles a click on the ad-free ("no more ads") action using the exposure plan's ad-free
     * action type, deeplink and link, then always closes the popup as a window-submit close.
     */
    public final void doNoMoreAdClick() {
        KLog.d("doNoMoreADClick");
        Activity activity = this.activity;
        clicked = true;
        if (Environments.logEnable()) {
            StringBuilder builder = new StringBuilder().append(channelName).append(" process ad click,activity:")
                    .append(activity).append(",isStickerZoomStep:false,sticker scheme:");
            ExposurePlan plan = exposurePlan;
            AdErrorLogger.log(builder, plan != null ? plan.getStickerScheme() : "");
        }
        if (activity != null) {
            if (exposurePlan != null) {
                int adFreeActionType = exposurePlan.getAdFreeActionType();
                String adFreeDeepLink = exposurePlan.getAdFreeDeepLink();
                String adFreeLink = exposurePlan.getAdFreeLink();
                // The ad-free action type is stored as the plan's temporary action type before the
                // plan's action checks are made.
                exposurePlan.setTempActionType(adFreeActionType);
                KLog.d(channelName + " click action type is :" + adFreeActionType + ",deepLink:" + adFreeDeepLink + ",link:" + adFreeLink);
                // needHandleAction cases open a web page, a deeplink or an APK download inside the
                // SDK; the other branch lets the host app's listener handle the action.
                if (exposurePlan.needHandleAction()) {
                    if (exposurePlan.isOpenH5()) {
                        YrkAdSDK.INS.setTempAdInfo(adInfo);
                        WebActivity.start((Context) activity, CommonUtils.replaceNaverMonitorUrl(adFreeLink), "", false);
                    } else if (exposurePlan.isOpenApp()) {
                        long startTime = SystemClock.elapsedRealtime();
                        String url = CommonUtils.replaceNaverMonitorUrl(adFreeDeepLink);
                        Intent intent = null;
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        boolean opened;
                        if (intent != null) {
                            // The parsed intent is narrowed to a browsable intent with no explicit
                            // component or selector, and setFlags replaces any flags it carried
                            // with NEW_TASK.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                activity.startActivity(intent);
                                opened = true;
                            } catch (Exception e) {
                                KLog.printStackTrace(e);
                                url = CommonUtils.replaceNaverMonitorUrl(adFreeLink);
                                YrkAdSDK.INS.setTempAdInfo(adInfo);
                                WebActivity.start((Context) activity, url, "", false);
                                opened = false;
                            }
                        } else {
                            KLog.d("parse deepLink is error !so try jump to web view");
                            url = CommonUtils.replaceNaverMonitorUrl(adFreeLink);
                            YrkAdSDK.INS.setTempAdInfo(adInfo);
                            WebActivity.start((Context) activity, url, "", false);
                            opened = false;
                        }
                        // Logs how long the attempt took, whether the deeplink opened, and the URL
                        // that was finally used.
                        LogCollector.INS.logForDeeplinkResponse(adInfo, SystemClock.elapsedRealtime() - startTime, opened, url);
                    } else if (exposurePlan.isDownloadApp()) {
                        SplashAdCache.get().downloadApkAndInstall(adFreeLink);
                    }
                    if (showListener != null) {
                        showListener.onAdClick(channelName, -1, null, new WxLaunchMiniProgram(exposurePlan.getWxoid(), exposurePlan.getWxp()), false);
                    }
                } else if (showListener != null && (exposurePlan.isAppInnerPage() || exposurePlan.isAppInterface() || exposurePlan.isOpenWxMiniProgram())) {
                    long startTime = SystemClock.elapsedRealtime();
                    // 0: app inner page, 1: app interface, 6: WeChat mini program
                    int actionType = !exposurePlan.isAppInnerPage() ? 1 : 0;
                    if (exposurePlan.isOpenWxMiniProgram()) {
                        actionType = 6;
                    }
                    boolean isHandled = showListener.onAdClick(channelName, actionType, adFreeLink, new WxLaunchMiniProgram(exposurePlan.getWxoid(), exposurePlan.getWxp()), false);
                    LogHelper.log(new StringBuilder("user app "), isHandled ? "handle" : "not handle", " click event");
                    LogCollector.INS.logForDeeplinkResponse(adInfo, SystemClock.elapsedRealtime() - startTime, isHandled, CommonUtils.contactWxidPathForLog(exposurePlan.getWxoid(), exposurePlan.getWxp()));
                }
            }
        }
        // This runs even when activity or exposurePlan is null, so the popup still closes.
        closeAdView(true, true);
        LogCollector.INS.logForAdClose3(adInfo);
    }

    /**
     * Auto-close runs 1200 ms after a click, giving the click's action time to start before the
     * popup goes.
     */
    public final void scheduleAutoClose() {
        // delay close ad
        View adView = getViewFromRef(adViewRef);
        if (adView != null) {
            try {
                adView.postDelayed(removeViewTask, 1200);
            } catch (Exception e) {
                KLog.printStackTrace(e);
            }
            return;
        }
        KLog.d(channelName + "callRtbAdClick closeAdView = null");
        // Without a view there is nothing to remove, so the closed callbacks fire at once.
        removeAdView(null);
    }

    @Override
    public void cancel() {
        // Also drops a pending removeViewTask, so an auto-close cannot fire after the ad was
        // cancelled.
        super.cancel();
        View adView = getViewFromRef(adViewRef);
        if (adView != null) {
            adView.removeCallbacks(removeViewTask);
        }
    }

    /**
     * Normal means neither an AI popup nor an edit popup; only normal popups auto-close after a
     * click.
     */
    public boolean isNormalPopup() {
        return !(isAiPopup() || isEditPopup());
    }

    public final boolean isAiPopup() {
        return request.getAdType() == AdType.AI_POPUP;
    }

    /**
     * Covers the AI save popup and the edit video and edit image interstitial popups.
     */
    public final boolean isEditPopup() {
        return request.getAdType() == AdType.AI_SAVE_POPUP || request.getAdType() == AdType.EDIT_VIDEO_POPUP_INTER || request.getAdType() == AdType.EDIT_IMAGE_POPUP_INTER;
    }

    public boolean isCustomPopup() {
        // True only for GfpPopupAd3 instances and their subclasses.
        return this instanceof GfpPopupAd3;
    }

    /**
     * The default shows the close button of the countdown; initCloseCountdown reads this once when
     * it builds the countdown.
     */
    public boolean isCloseButtonVisible() {
        return true;
    }
}
