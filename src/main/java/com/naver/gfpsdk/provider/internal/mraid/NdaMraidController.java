/*
 * Runs the MRAID side of an ad WebView. It moves the view state between loading, default, resized,
 * expanded and hidden, and reports each change and the screen, max, default and current sizes to a
 * mediator. The ad view is wrapped in a closable container that sits in the ad's original parent.
 * That container is resized in place for resize(), and for expand() it is handed to a full-screen
 * activity reached through a bridge. A second mediator drives the WebView that expand() opens when
 * it is given a URL. While that mediator is attached, every notification goes to it instead of the
 * primary one.
 */
package com.naver.gfpsdk.provider.internal.mraid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.naver.gfpsdk.internal.GfpLogger;
import com.naver.gfpsdk.internal.util.DeviceUtils;
import com.naver.gfpsdk.provider.NdaWebViewBase;
import com.naver.gfpsdk.provider.NdaWebViewDelegate;
import com.naver.gfpsdk.provider.NdaWebViewListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import unnamed.ElementHandler;

public final class NdaMraidController implements NdaMraidMediatorListener {
    private static final String LOG_TAG = "NdaMraidController";

    private static final String HIDDEN = "hidden";
    private static final String DEFAULT = "default";
    private static final String LOADING = "loading";
    private static final String EXPANDED = "expanded";
    private static final String RESIZED = "resized";
    private static final String INLINE = "inline";
    private static final String INTERSTITIAL = "interstitial";
    /**
     * Passed to setSupports each time a page finishes loading, on both the primary and the
     * two-part path.
     */
    private static final int DEFAULT_SUPPORT_FEATURES = 7;

    final Context context;
    final NdaMraidMediator mraidMediator;
    /**
     * Has no view until onExpand is called with a URL; its isAttached() decides which mediator and
     * view the rest of the class targets.
     */
    final NdaMraidMediator mraidTwoPartMediator;
    final MraidActivityBridge mraidActivityBridge;
    final MraidCustomCloseLayout customCloseLayout;

    final MraidOrientation mraidOrientation;
    /**
     * All four rects hold pixels and are converted to dp only when they are sent to a mediator;
     * onResize compares its converted request against screenRect and maxRect.
     */
    final Rect screenRect;
    final Rect maxRect;
    final Rect defaultRect;
    final Rect currentRect;
    /**
     * Starts as loading and afterwards changes only through setViewState, so the state the page
     * sees matches this field.
     */
    String mraidViewState;
    String mraidPlacementType;

    /**
     * Holds the primary ad view and, while the ad is resized or expanded, the close button;
     * destroy sets it to null.
     */
    FrameLayout closableContainer;
    FrameLayout twoPartClosableContainer;
    /**
     * Taken in onPageLoaded from the ad view's original parent; onExpand empties it and onClose
     * puts the closable container back into it.
     */
    ViewGroup adContainer;

    /**
     * isExpanded stays true from onExpand until onClose or destroy; isTwoPart marks a URL-based
     * expansion; checkDefaultPosition makes the default position be reported only once.
     */
    boolean isExpanded;
    boolean isTwoPart;
    boolean checkDefaultPosition;

    /**
     * Used to post position notifications from a pre-draw callback onto the main thread after the
     * current pass.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NdaWebViewListener ndaWebViewListener;
    private final NdaWebViewDelegate ndaWebViewDelegate;

    public NdaMraidController(Context context, NdaWebViewBase ndaWebView, NdaWebViewListener webViewListener, NdaWebViewDelegate webViewDelegate) {
        this.context = context;
        this.ndaWebViewListener = webViewListener;
        this.ndaWebViewDelegate = webViewDelegate;
        mraidActivityBridge = MraidActivityBridge.getInstance();

        mraidMediator = new NdaMraidMediator();
        // The given WebView becomes the primary ad view; the two-part mediator stays empty until
        // an expand with a URL.
        mraidMediator.attachView(ndaWebView);
        mraidTwoPartMediator = new NdaMraidMediator();
        closableContainer = new FrameLayout(context);
        closableContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        customCloseLayout = new MraidCustomCloseLayout(this.context);
        // Tapping the close button acts like an MRAID close() for the current state.
        customCloseLayout.setOnClickListener(v -> onClose());

        mraidOrientation = new MraidOrientation();
        screenRect = new Rect();
        maxRect = new Rect();
        defaultRect = new Rect();
        currentRect = new Rect();
        mraidViewState = LOADING;
        mraidPlacementType = INLINE;
    }

    /**
     * Applies the stored orientation properties to the expanded activity and does nothing when
     * there is none. A force orientation of "none" restores the orientation when change is allowed
     * and otherwise locks the current one; any other value locks the forced orientation.
     */
    void changeOrientation() {
        NdaMraidActivity activity = mraidActivityBridge.getNdaMraidActivity();
        NdaMraidMediator mediator = getAttachedMediator();

        if (activity != null) {
            if (mraidOrientation.getForceOrientation().equals("none")) {
                if (mraidOrientation.isAllowOrientationChange()) {
                    activity.restoreOrientation();
                } else {
                    activity.lockCurrentOrientation();
                }
            } else {
                activity.lockForceOrientation();
            }

            // Reports the orientation the activity now requests, mapped by parseOrientationString,
            // together with true as the locked flag whenever a forced orientation is set.
            mediator.executeSetCurrentAppOrientation(parseOrientationString(activity.getRequestedOrientation()),
                    !mraidOrientation.getForceOrientation().equals("none"));
        }
    }

    /**
     * True only when the permission is granted to this app's own package.
     */
    boolean checkPermission(Context context, String permission) {
        final PackageManager packageManager = context.getPackageManager();
        return packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tears the view down for good. Removing every view from the container's parent also removes
     * anything else placed in that parent. The activity is finished and the bridge released only
     * while an expansion is open.
     */
    public void destroy() {
        if (closableContainer != null) {
            closableContainer.removeAllViews();
            if (closableContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) closableContainer.getParent()).removeAllViews();
            }
            closableContainer = null;
        }
        mraidMediator.detachView();
        mraidTwoPartMediator.detachView();

        NdaMraidActivity activity = mraidActivityBridge.getNdaMraidActivity();
        if (isExpanded && activity != null) {
            isExpanded = false;
            activity.detachAdView();
            activity.finish();
            mraidActivityBridge.release();
        }
    }

    NdaMraidMediator getAttachedMediator() {
        // The two-part mediator takes precedence while it holds a WebView, so calls during a URL
        // expansion go to the second page.
        return mraidTwoPartMediator.isAttached() ? mraidTwoPartMediator : mraidMediator;
    }

    public NdaWebViewBase getAttachedNdaWebView() {
        return mraidTwoPartMediator.isAttached() ? mraidTwoPartMediator.getMraidWebView() : mraidMediator.getMraidWebView();
    }

    /**
     * A null result is only logged; each caller returns early on null.
     */
    View getAttachedView() {
        View view = mraidTwoPartMediator.isAttached() ? mraidTwoPartMediator.getAttachedView() : mraidMediator.getAttachedView();
        if (view == null) {
            GfpLogger.w(LOG_TAG, "there is no Attached Mraid View.");
        }
        return view;
    }

    @Override
    public boolean isTwoPartExpandAd() {
        return isTwoPart;
    }

    /**
     * Builds the on-screen rect from the view's location and the given pixel size. For example,
     * location (0, 200) with 720 x 100 gives (0, 200, 720, 300). It then sends the position and
     * size in dp.
     */
    void notifyCurrentPosition(View adView, int width, int height) {
        int[] loc = new int[2];
        adView.getLocationOnScreen(loc);
        currentRect.set(loc[0], loc[1], loc[0] + width, loc[1] + height);
        getAttachedMediator().executeSetCurrentPosition(
                DeviceUtils.pixelsToDp(context, currentRect.left),
                DeviceUtils.pixelsToDp(context, currentRect.top),
                DeviceUtils.pixelsToDp(context, currentRect.width()),
                DeviceUtils.pixelsToDp(context, currentRect.height()));
        getAttachedMediator().executeNotifySizeChanged(
                DeviceUtils.pixelsToDp(context, currentRect.width()),
                DeviceUtils.pixelsToDp(context, currentRect.height()));
    }

    /**
     * Same calculation as notifyCurrentPosition but stored in defaultRect; onClose later restores
     * this size.
     */
    void notifyDefaultPosition(View adView, int width, int height) {
        int[] loc = new int[2];
        adView.getLocationOnScreen(loc);
        defaultRect.set(loc[0], loc[1], loc[0] + width, loc[1] + height);
        getAttachedMediator().executeSetDefaultPosition(
                DeviceUtils.pixelsToDp(context, defaultRect.left),
                DeviceUtils.pixelsToDp(context, defaultRect.top),
                DeviceUtils.pixelsToDp(context, defaultRect.width()),
                DeviceUtils.pixelsToDp(context, defaultRect.height()));
    }

    @Override
    public void notifyErrorEvent(String message, MraidCommand fromAction) {
        NdaMraidMediator mediator = getAttachedMediator();
        GfpLogger.w(LOG_TAG, message);
        mediator.executeNotifyErrorEvent(message, fromAction.getCommandName());
    }

    @Override
    public void onClose() {
        View adView = getAttachedView();
        if (adView == null) return;

        // Built from defaultRect, so it holds the size first reported for the view and stays
        // centered.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                defaultRect.width(), defaultRect.height(),
                Gravity.CENTER);

        // Resets orientation properties before the activity finishes. The two-part WebView and its
        // container are dropped, while a single-part view gets its close button removed and its
        // default size back.
        switch (mraidViewState) {
            case EXPANDED:
                getAttachedMediator().executeResetOrientationProperties();
                NdaMraidActivity activity = mraidActivityBridge.getNdaMraidActivity();
                if (activity != null) {
                    activity.detachAdView();
                    activity.finish();
                }

                if (isTwoPart) {
                    mraidTwoPartMediator.detachView();

                    twoPartClosableContainer.removeAllViews();
                    twoPartClosableContainer = null;
                    isTwoPart = false;
                } else {
                    closableContainer.removeView(customCloseLayout);
                    adView.setLayoutParams(params);
                }
                // onExpand emptied adContainer, so the closable container is put back there with
                // the layout params it had before.
                adContainer.addView(closableContainer,
                        new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER));
                mraidActivityBridge.release();

                isExpanded = false;
                updateSizeProperties(context);
                // Sizes are refreshed before the state change, so the page reads new sizes when it
                // sees the default state.
                setViewState(DEFAULT);
                break;
            case RESIZED:
                closableContainer.removeView(customCloseLayout);
                adView.setLayoutParams(params);
                updateSizeProperties(context);
                setViewState(DEFAULT);
                break;
            case DEFAULT:
                // Closing from default hides the ad entirely; nothing shown here makes it visible
                // again.
                closableContainer.removeAllViews();
                closableContainer.setVisibility(View.GONE);
                updateSizeProperties(context);
                setViewState(HIDDEN);
                break;
            default:
                notifyErrorEvent("Invalid view state to close.", MraidCommand.CLOSE);
                break;
        }
    }

    @Override
    public void onExpand(String url) {
        if (isTwoPart) return;

        View adView = getAttachedView();
        if (adView == null) return;

        // Expansion is allowed only from states other than loading, hidden and expanded, which
        // here means default or resized.
        if (!LOADING.equals(mraidViewState) && !HIDDEN.equals(mraidViewState) && !EXPANDED.equals(mraidViewState)) {
            if (INTERSTITIAL.equals(mraidPlacementType)) {
                notifyErrorEvent("Not allowed to expand from an interstitial Ad.", MraidCommand.EXPAND);
                return;
            }

            // The bridge comes from getInstance and holds a single activity, so a second expansion
            // is refused while one is attached.
            if (mraidActivityBridge.isAttached()) {
                notifyErrorEvent("cannot expand the ad, because there is already expanded ad.", MraidCommand.EXPAND);
                return;
            }

            // The listener must be set before the activity starts, because its onCreated moves the
            // ad into the activity.
            mraidActivityBridge.setMraidActivityEventListener(new InnerMraidActivityEventListener());
            mraidActivityBridge.attach();

            isExpanded = true;
            isTwoPart = (url != null);
            if (isTwoPart) {
                // The new WebView reports to the same listener as the primary one; its page load
                // later reaches onPageLoaded with isTwoPart set.
                NdaWebViewBase twoPartWebView = ndaWebViewDelegate.create(context);
                WebView twoPartWebview = (WebView) twoPartWebView.getView();
                twoPartWebView.setNdaWebViewListener(ndaWebViewListener);

                mraidTwoPartMediator.attachView(twoPartWebView);
                twoPartWebview.loadUrl(url);

                twoPartClosableContainer = new FrameLayout(context);
                twoPartClosableContainer.addView(twoPartWebview);
                // Reassigned so that the max-size layout below applies to the new WebView and not
                // to the inline ad.
                adView = twoPartWebview;
            }
            // Empties the inline slot. onCreated then moves the chosen container into the
            // activity.
            adContainer.removeAllViews();
            (isTwoPart ? twoPartClosableContainer : closableContainer).setLayoutParams(
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The expanded view takes the max size in pixels from the last updateSizeProperties
            // call.
            adView.setLayoutParams(new FrameLayout.LayoutParams(maxRect.width(), maxRect.height()));

            customCloseLayout.setGravity(CloseLayoutPosition.TOP_RIGHT.getGravity());
            customCloseLayout.setVisibility(View.VISIBLE);
            // A view can have only one parent and adding it again would throw, so the close button
            // is detached from any earlier container first.
            if (customCloseLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) customCloseLayout.getParent()).removeView(customCloseLayout);
            }
            (isTwoPart ? twoPartClosableContainer : closableContainer).addView(customCloseLayout);

            try {
                Intent intent = new Intent(context, NdaMraidActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                notifyErrorEvent("Failed to start NdaMraidActivity.", MraidCommand.EXPAND);
            }
        } else {
            notifyErrorEvent("Invalid view state to expand.", MraidCommand.EXPAND);
        }
    }

    @Override
    public void onOpen(String url) {
        try {
            Intent intent;
            if (url.startsWith("sms:")) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            } else if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Ignore the exception
        }
    }

    @Override
    public void onPageLoaded() {
        // Primary load: sets up the MRAID environment, wraps the ad view in the closable container
        // at its original spot, reports sizes, then goes to default and fires ready.
        if (!isTwoPart) {
            mraidMediator.executeSetMraidEnvironment();
            mraidMediator.executeSetPlacementType(mraidPlacementType);
            mraidMediator.startMonitoring(false);
            setSupports(DEFAULT_SUPPORT_FEATURES);

            View view = mraidMediator.getAttachedView();
            // The view's parent is needed as the slot to put the closable container into; without
            // it the ad stays unwrapped and never leaves loading.
            if (view == null || !(view.getParent() instanceof ViewGroup)) {
                GfpLogger.w(LOG_TAG, "Invalid status of the Ad View.");
                return;
            }

            adContainer = (ViewGroup) view.getParent();
            // Removes every child of the parent, not only the ad view, before the container takes
            // its place.
            adContainer.removeAllViews();

            closableContainer.addView(view);
            adContainer.addView(closableContainer);

            // Sizes are sent before the default state and the ready event, so the page can read
            // them when ready fires.
            updateSizeProperties(context);

            setViewState(DEFAULT);
            mraidMediator.executeNotifyReadyEvent();
        } else {
            // Two-part load: the second mediator is attached by now, so setSupports, size updates
            // and setViewState all go to it and the page starts directly in expanded.
            mraidTwoPartMediator.executeSetPlacementType(mraidPlacementType);
            mraidTwoPartMediator.startMonitoring(true);
            setSupports(DEFAULT_SUPPORT_FEATURES);

            if (mraidTwoPartMediator.getAttachedView() != null) {
                updateSizeProperties(context);

                setViewState(EXPANDED);
                mraidTwoPartMediator.executeSetIsViewable(true);
                mraidTwoPartMediator.executeNotifyReadyEvent();
            }
        }
    }

    @Override
    public void onPlayVideo(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(URLDecoder.decode(url, "UTF-8")), "video/mp4");
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            notifyErrorEvent("cannot play the video, because of unsupported encoding.", MraidCommand.PLAY_VIDEO);
        } catch (IllegalArgumentException e) {
            notifyErrorEvent("cannot play the video, because of invalid url.", MraidCommand.PLAY_VIDEO);
        } catch (Exception e) {
            notifyErrorEvent("cannot play the video, because of " + e.getMessage(), MraidCommand.PLAY_VIDEO);
        }
    }

    @Override
    public void onResize(Rect resizeDp, boolean allowOffscreen) {
        if (isTwoPart) {
            notifyErrorEvent("Cannot perform resize() in the extended state.", MraidCommand.RESIZE);
            return;
        }

        // resize is the same object as resizeDp, so the caller's rect is overwritten with pixels.
        // All arguments are computed before set() runs. At density 2, (10, 20, 110, 70) dp becomes
        // (20, 40, 220, 140) px.
        Rect resize = resizeDp;
        resize.set(
                DeviceUtils.dpToPixels(context, resizeDp.left),
                DeviceUtils.dpToPixels(context, resizeDp.top),
                DeviceUtils.dpToPixels(context, resizeDp.left) + DeviceUtils.dpToPixels(context, resizeDp.width()),
                DeviceUtils.dpToPixels(context, resizeDp.top) + DeviceUtils.dpToPixels(context, resizeDp.height()));

        View adView = getAttachedView();
        if (adView == null) return;

        if (resize.width() > screenRect.width() || resize.height() > screenRect.height()) {
            notifyErrorEvent("Resized Ad cannot be larger than the screen size.", MraidCommand.RESIZE);
            return;
        }

        if (LOADING.equals(mraidViewState) || HIDDEN.equals(mraidViewState) || EXPANDED.equals(mraidViewState)) {
            notifyErrorEvent("Invalid view state to resize.", MraidCommand.RESIZE);
            return;
        }

        if (INTERSTITIAL.equals(mraidPlacementType)) {
            notifyErrorEvent("Not allowed to resize from an interstitial Ad.", MraidCommand.RESIZE);
            return;
        }

        if (!allowOffscreen && (resize.width() > maxRect.width() || resize.height() > maxRect.height())) {
            notifyErrorEvent("when 'allowOfScreen' is false, the size of the resize ad cannot be larger than the max size.", MraidCommand.RESIZE);
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(resize.width(), resize.height(), Gravity.CENTER);

        // From default the close button is added to the container; in resized it is already there,
        // so only the size changes.
        switch (mraidViewState) {
            case DEFAULT:
                adView.setLayoutParams(params);
                customCloseLayout.setGravity(CloseLayoutPosition.TOP_RIGHT.getGravity());
                closableContainer.addView(customCloseLayout);
                break;
            case RESIZED:
                adView.setLayoutParams(params);
                customCloseLayout.setGravity(CloseLayoutPosition.TOP_RIGHT.getGravity());
                break;
            default:
                notifyErrorEvent("Invalid view state to resize.", MraidCommand.RESIZE);
                return;
        }

        // Sizes are refreshed before the state change, as on the other transitions.
        updateSizeProperties(context);
        setViewState(RESIZED);
    }

    @Override
    public void onSetOrientationProperties(boolean allowOrientationChange, String forceOrientation) {
        mraidOrientation.setAllowOrientationChange(allowOrientationChange);
        mraidOrientation.setForceOrientation(forceOrientation);
        if (EXPANDED.equals(mraidViewState)) {
            changeOrientation();
        }
    }

    void setSupports(int supportedFeatures) {
        getAttachedMediator().executeSetSupports(supportedFeatures);
    }

    /**
     * The field is updated before the page is told, and the update goes to whichever mediator is
     * attached at that moment.
     */
    void setViewState(String state) {
        mraidViewState = state;
        getAttachedMediator().executeNotifyStateChanged(state);
    }

    @Override
    public void unload() {
        View adView = getAttachedView();
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        destroy();
    }

    /**
     * Explicit positive layout sizes are used at once. WRAP_CONTENT or MATCH_PARENT (negative
     * values) or zero wait for the next pre-draw and use the measured size instead. For example,
     * MATCH_PARENT, which is -1, is deferred.
     */
    void updateCurrentPosition() {
        View adView = getAttachedView();
        if (adView == null) return;

        ViewGroup.LayoutParams lp = adView.getLayoutParams();
        int width = lp.width;
        int height = lp.height;
        if (width > 0 && height > 0) {
            if (!checkDefaultPosition) {
                checkDefaultPosition = true;
                notifyDefaultPosition(adView, width, height);
            }
            notifyCurrentPosition(adView, width, height);
        } else {
            adView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once, so each call reports only once.
                    adView.getViewTreeObserver().removeOnPreDrawListener(this);
                    final int width = adView.getWidth();
                    final int height = adView.getHeight();

                    if (!checkDefaultPosition) {
                        checkDefaultPosition = true;
                        // Posted so the notifications run after the current draw pass rather than
                        // inside it.
                        handler.post(() -> notifyDefaultPosition(adView, width, height));
                    }
                    handler.post(() -> notifyCurrentPosition(adView, width, height));
                    // Returning true lets this frame draw as usual.
                    return true;
                }
            });
        }
    }

    /**
     * Differs from updateScreenSize only in the flag passed to measureScreenSize; the result is
     * kept in pixels and sent in dp.
     */
    void updateMaxSize(Context context) {
        ElementHandler<Integer, Integer> sizeDp = DeviceUtils.measureScreenSize(context, true);
        maxRect.set(0, 0, sizeDp.getFirst(), sizeDp.getSecond());
        getAttachedMediator().executeSetMaxSize(
                DeviceUtils.pixelsToDp(context, maxRect.width()),
                DeviceUtils.pixelsToDp(context, maxRect.height()));
    }

    void updateScreenSize(Context context) {
        ElementHandler<Integer, Integer> sizeDp = DeviceUtils.measureScreenSize(context, false);
        screenRect.set(0, 0, sizeDp.getFirst(), sizeDp.getSecond());
        getAttachedMediator().executeSetScreenSize(
                DeviceUtils.pixelsToDp(context, screenRect.width()),
                DeviceUtils.pixelsToDp(context, screenRect.height()));
    }

    /**
     * Screen and max sizes are refreshed before the position, and onResize checks against whatever
     * these calls stored last.
     */
    void updateSizeProperties(Context context) {
        updateScreenSize(context);
        updateMaxSize(context);
        updateCurrentPosition();
    }

    /**
     * Only plain portrait and landscape are mapped; any other value, such as
     * SCREEN_ORIENTATION_SENSOR_LANDSCAPE, is reported as "none".
     */
    String parseOrientationString(int orientation) {
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return "portrait";
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return "landscape";
            default:
                return "none";
        }
    }

    /**
     * Registered by onExpand and called back by the expanded activity.
     */
    private class InnerMraidActivityEventListener implements NdaMraidActivity.EventListener {
        @Override
        public void onCreated() {
            NdaMraidActivity activity = mraidActivityBridge.getNdaMraidActivity();
            View adView = getAttachedView();
            if (activity == null || adView == null) return;

            // The container is detached from any remaining parent first, because attaching a view
            // that still has a parent throws.
            ViewGroup adParentView = (ViewGroup) adView.getParent();
            if (adParentView.getParent() != null) {
                ((ViewGroup) adParentView.getParent()).removeView(adParentView);
            }
            activity.attachAdView(adParentView, mraidOrientation);
            changeOrientation();

            updateSizeProperties(activity);
            setViewState(EXPANDED);
        }

        @Override
        public void onConfigurationChanged() {
            NdaMraidActivity activity = mraidActivityBridge.getNdaMraidActivity();
            if (activity == null) return;

            ElementHandler<Integer, Integer> sizeDp = DeviceUtils.measureScreenSize(context, true);
            if (maxRect.width() != sizeDp.getFirst() || maxRect.height() != sizeDp.getSecond()) {
                updateScreenSize(activity);
                updateMaxSize(activity);

                View adView = getAttachedView();
                if (adView != null) {
                    adView.setLayoutParams(new FrameLayout.LayoutParams(maxRect.width(), maxRect.height()));
                }
                updateCurrentPosition();
            }
        }

        @Override
        public void onDestroyed() {
            if (mraidActivityBridge.isAttached()) {
                onClose();
            }
        }
    }
}
