/*
 * Loads a Naver GFP splash ad once the mediation SDK has initialized, accepts either a native or a
 * native-simple ad, and renders it into the splash view holder with a countdown that ticks once a
 * second. loadAd2 waits for SDK init, then loadGfpAd builds a loader whose three listeners each
 * receive this instance. onGfpLoaded checks the ad field and reports success only when a main
 * image is present. showAd chooses one of three rendering paths by ad type and provider and then
 * starts the countdown, which reposts itself until it reaches zero and tears everything down.
 * cancel stops the loader and destroys whichever ad type is held.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.GfpAd;
import com.naver.gfpsdk.GfpAdChoicesView;
import com.naver.gfpsdk.GfpAdLoader;
import com.naver.gfpsdk.GfpMediaView;
import com.naver.gfpsdk.GfpNativeAd;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.GfpNativeAdView;
import com.naver.gfpsdk.GfpNativeSimpleAd;
import com.naver.gfpsdk.GfpNativeSimpleAdOptions;
import com.naver.gfpsdk.GfpNativeSimpleAdView;
import com.naver.gfpsdk.Image;
import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.KKAdError;
import com.braredor.android.yrkad.model.splash.ExposureChannelStatus;
import com.braredor.android.yrkad.newui.YrkSplashAd;
import com.braredor.android.yrkad.newui.listener.ADLoadListener;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.DeviceUtil;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.view.AdMaxWHLayout;
import com.braredor.android.yrkad.view.CircularImageView;

import java.util.List;
import java.util.Locale;

public final class GfpSplashAd2 extends NativeAdAdapter {

    public static final int INITIAL_STATE = 0;
    /**
     * The lower-cased provider name set by onGfpLoaded. It is empty until then, and for simple ads
     * it decides between the GFA layout and plain rendering.
     */
    public String adProvider = "";
    public TextView skipView;
    /**
     * Seconds left on screen. It is taken from channelRequest.getShowDuring() at show time and
     * drops by one on each tick.
     */
    public int countdownSeconds = 0;
    /**
     * The loaded ad. Only GfpNativeAd and GfpNativeSimpleAd are rendered; showAd sends any other
     * type to showError.
     */
    public GfpAd ad;
    /**
     * The loader from the latest request. It is replaced on each load, and the earlier loader is
     * cancelled first.
     */
    public GfpAdLoader loader;
    /**
     * Read from resources in loadAd2. If that lookup throws, it keeps its earlier value, which is
     * null on first use.
     */
    public String appId;

    @Override
    public final void loadAd2(final boolean showAd, final Activity activity, ADLoadListener adLoadListener) {
        super.loadAd2(showAd, activity, adLoadListener);
        // A failed resource lookup is only printed, and loading carries on regardless.
        try {
            appId = activity.getString(R.string.gfp_ad_app_id);
            KLog.d("l2", "loadAd :" + getAdId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getAdId();
        // 初始化
        MediationSdkInitializer.initSdk(new SdkInitListener() {
            @Override
            public void onInitResult(boolean success, String errorMsg) {
                KLog.d(adName + " init sdk finish,success?" + success + ",message:" + errorMsg);
                if (success) {
                    try {
                        loadGfpAd(activity);
                        adInfo.flag = false;
                        // The request is logged with the time elapsed since loadStartTime,
                        // measured after the loader has been started.
                        LogCollector.INS.logForNaverRequest(adInfo, System.currentTimeMillis() - loadStartTime);
                    } catch (Exception e) {
                        KLog.printStackTrace(e);
                        adInfo.describe = "load ad fail:" + e.getMessage();
                        reportLoadCode(-1, false);
                        reportLoadResult("load ad fail", false);
                    }
                } else {
                    adInfo.describe = "sdk init fail";
                    reportLoadCode(-2, false);
                    reportLoadResult("sdk init fail", false);
                }
            }
        });
    }

    public final void loadGfpAd(Activity activity) {
        KLog.d("l2", "loadGfpAd :" + getAdUnitId());
        // Custom params carry the app version plus the default locale's language and country in
        // upper case; for an en_US locale they are "EN" and "US".
        AdParam adParam = new AdParam.Builder()
                .setAdUnitId(getAdUnitId())
                .addCustomParam("appVersion", CommonUtils.getAppVersion())
                .addCustomParam("language", Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))
                .addCustomParam("country", Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()))
                .build();
        GfpAdLoader.Builder loaderBuilder = (GfpAdLoader.Builder) new GfpAdLoader.Builder(activity, adParam)
                .withAdListener(new GfpSplashAdListener(this));
        // One loader is registered for both native and native-simple ads below, so the response
        // may be either type. The request times out after 10 seconds.
        loaderBuilder.withTimeoutMillis(10000L);
        GfpNativeAdOptions adOptions = new GfpNativeAdOptions.Builder()
                .setAdChoicesPlacement(3)
                .setHasMediaView(true)
                .build();
        loaderBuilder.withNativeAd(adOptions, new GfpSplashNativeAdListener(this));
        GfpNativeSimpleAdOptions simpleOptions = new GfpNativeSimpleAdOptions.Builder()
                .build();
        loaderBuilder.withNativeSimpleAd(simpleOptions, new GfpSplashSimpleAdListener(this));
        // The previous loader is cancelled before being replaced, so only the newest request stays
        // active.
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        loader = loaderBuilder.build();
        loader.loadAd(adParam);
    }

    @Override
    public final String getAppId() {
        return appId;
    }

    @Override
    public final String getSlotKey() {
        return AdConfigManager.getInstance().getSlotKey();
    }

    @Override
    public final void showAd(final int zoneId, @NonNull Activity activity, List exposurePlanIds,
                       FetchConfig fetchConfig) {
        super.showAd(zoneId, activity, exposurePlanIds, fetchConfig);
        // Everything that follows, including the present callback, runs only when canShow allows
        // it.
        if (canShow(activity)) {
            if (showListener != null) {
                showListener.onADPresent(adName, displayType);
            }
            KLog.d("l2", "showAd");
            loadStatus = 40;
            channelRequest.setShowing(true);
            logAdPresent();
            try {
                // If ad or viewHolder is null, nothing is rendered and no countdown starts, even
                // though present has already been reported.
                if (ad != null && viewHolder != null) {
                    if (ad instanceof GfpNativeAd) {
                        showNativeAd(activity, (GfpNativeAd) ad);
                        viewHolder.render();
                    } else if (ad instanceof GfpNativeSimpleAd) {
                        // Simple ads from the GFA provider get the branded splash layout. Simple
                        // ads from other providers are added full size, with the cover view made
                        // visible.
                        if (GfaUtils.isGfa(adProvider)) {
                            showNativeSimpleAd(activity, (GfpNativeSimpleAd) ad);
                            viewHolder.render();
                        } else {
                            GfpNativeSimpleAd nativeSimpleAd = (GfpNativeSimpleAd) ad;
                            ViewGroup adContainer = viewHolder.container;
                            GfpNativeSimpleAdView nativeSimpleAdView = new GfpNativeSimpleAdView(activity);
                            nativeSimpleAdView.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            nativeSimpleAdView.setNativeSimpleAd(nativeSimpleAd);
                            adContainer.addView(nativeSimpleAdView, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            if (viewHolder.coverView != null) {
                                viewHolder.coverView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Any other ad type ends the show through showError, and the countdown is
                        // never started.
                        String msg = "gfp does not belong GfpNativeAd/GfpNativeSimpleAd";
                        showError(msg);
                        return;
                    }
                    viewHolder.setDelay(100L);
                    // The countdown length comes from the request's show duration, and the skip
                    // view is taken from the holder before the first tick.
                    countdownSeconds = channelRequest.getShowDuring();
                    skipView = viewHolder.skipView;
                    adAppearing = true;
                    channelRequest.setAdAppearing(true);
                    startCountdown();
                }
            } catch (Exception e) {
                // An exception during rendering goes to showError, which clears the views and
                // cancels the ad.
                KLog.printStackTrace(e);
                showError(e.getMessage());
            }
        }
    }

    /**
     * Clears the container and marks the request as not showing. It then reports an
     * ExposureChannelStatus with status 4 and a KKAdError with code -1, whose messages are adName
     * followed directly by msg with no separator, and finally cancels.
     */
    public final void showError(String msg) {
        KLog.d(adName + " show ad error:" + msg);
        clearContainer();
        channelRequest.setShowing(false);
        if (showListener != null) {
            ExposureChannelStatus channelStatus = new ExposureChannelStatus(adInfo.planId, adName, 4);
            KKAdError error = new KKAdError(-1, adName + msg,
                    adName + msg);
            showListener.onADError(channelStatus, adName, error);
        }
        cancel();
    }

    /**
     * Renders a {@link GfpNativeSimpleAd} inside the GFA splash layout.
     */
    public final void showNativeSimpleAd(final Activity activity, GfpNativeSimpleAd ad) {
        // The simple ad is bound to its own view before that view is placed inside the inflated
        // GFA layout.
        GfpNativeSimpleAdView nativeSimpleAdView = new GfpNativeSimpleAdView(activity);
        nativeSimpleAdView.setNativeSimpleAd(ad);
        // The layout is inflated without a parent. The simple ad view is then pinned to the bottom
        // of its content frame at full width before the whole layout joins the holder's container.
        View adView = View.inflate(activity, R.layout.layout_gfp_gfa_splash, null);
        FrameLayout flGfaSplashContent = adView.findViewById(R.id.fl_gfp_gfa_content);
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.BOTTOM;
        flGfaSplashContent.addView(nativeSimpleAdView, lps);
        ViewGroup vg = viewHolder.container;
        vg.addView(adView);

        ImageView adLogo = adView.findViewById(R.id.ivSplashCenterLogo);
        // A YrkSplashAd supplies a center logo id. If that id is not positive, or the request is
        // another type, the general logo id is used. With no positive id, the logo is left as
        // inflated.
        int res = 0;
        if (channelRequest instanceof YrkSplashAd) {
            res = ((YrkSplashAd) channelRequest).getCenterLogoResId();
        } else {
            res = channelRequest.getLogoResId();
        }
        if (res <= 0) {
            res = channelRequest.getLogoResId();
        }
        // Only a YrkSplashAd can change the logo height, and any value above -1, including 0,
        // replaces the layout height.
        int hei = -1;
        if (res > 0 && adLogo != null) {
            if (channelRequest instanceof YrkSplashAd) {
                hei = ((YrkSplashAd) channelRequest).getCenterLogoHeight();
                if (hei > -1) {
                    adLogo.getLayoutParams().height = hei;
                }
            }
            adLogo.setImageResource(res);
        }

        ViewGroup flSplashBlankContainer = adView.findViewById(R.id.rlSplashBlank);
        if (flSplashBlankContainer != null && adLogo != null) {
            // Posted so that SplashLogoLayoutTask runs on a later pass of the UI loop, after the
            // inflated layout has been added to the container.
            flSplashBlankContainer.post(
                    new SplashLogoLayoutTask(this, flSplashBlankContainer, adLogo, 2));
        }

        FrameLayout adContent = adView.findViewById(R.id.ad_content);
        int centerBackgroundColor = Color.TRANSPARENT;
        if (channelRequest instanceof YrkSplashAd) {
            centerBackgroundColor = ((YrkSplashAd) channelRequest).getCenterBackgroundColor();
        }
        // Any value other than transparent counts as a configured colour. Otherwise Epik and Vita
        // get black, and other builds keep the layout's own background.
        if (centerBackgroundColor != Color.TRANSPARENT) {
            adContent.setBackgroundColor(centerBackgroundColor);
            flSplashBlankContainer.setBackgroundColor(centerBackgroundColor);
        } else if (Environments.isEpik() || Environments.isVita()) {
            adContent.setBackgroundColor(Color.BLACK);
            flSplashBlankContainer.setBackgroundColor(Color.BLACK);
        }

        // Clicks on the blank area around the logo go to SplashBlankClickListener.
        flSplashBlankContainer.setOnClickListener(new SplashBlankClickListener());
    }

    /**
     * Renders a {@link GfpNativeAd} with the native splash layout.
     */
    public final void showNativeAd(final Context context, GfpNativeAd ad) {
        // The root of the native layout is itself a GfpNativeAdView. The child views found below
        // are registered as its assets so the SDK can bind them.
        GfpNativeAdView gfpNativeAdView = (GfpNativeAdView) View.inflate(context, R.layout.layout_gfp_native_splash, null);
        RelativeLayout assetsContainer = gfpNativeAdView.findViewById(R.id.assets_container);
        GfpMediaView videoView = gfpNativeAdView.findViewById(R.id.ad_media);
        GfpAdChoicesView gfpAdChoicesView = gfpNativeAdView.findViewById(R.id.ad_choices_view);
        TextView tvVerveTitle = gfpNativeAdView.findViewById(R.id.tvVerveTitle);
        TextView tvVerveSubTitle = gfpNativeAdView.findViewById(R.id.tvVerveSubTitle);
        TextView tvVerveBtnTitle = gfpNativeAdView.findViewById(R.id.tvVerveBtnTitle);
        View adLabel = gfpNativeAdView.findViewById(R.id.tv_advertiser);
        ImageView ivBottomLogo = gfpNativeAdView.findViewById(R.id.ivBottomLogo);
        CircularImageView ivVerveIcon = gfpNativeAdView.findViewById(R.id.ivVerveIcon);
        FrameLayout flVerveContent = gfpNativeAdView.findViewById(R.id.flVerveContent);
        LinearLayout llMultiImage = gfpNativeAdView.findViewById(R.id.llMultiImage);
        FrameLayout flADCornerLabel = gfpNativeAdView.findViewById(R.id.flADCornerLabel);
        View viewTopSafeArea = gfpNativeAdView.findViewById(R.id.viewTopSafeArea);
        AdMaxWHLayout maxLayout = gfpNativeAdView.findViewById(R.id.max_layout);
        // The max height gives a 1.91:1 box; for example, a width of 1080 px gives (int) 565.4,
        // which is 565 px.
        maxLayout.setMaxHeight((int) (DeviceUtil.getDisplayRealSize().x / 1.91f));
        gfpNativeAdView.setAssetsContainer(assetsContainer);
        gfpNativeAdView.setMediaView(videoView);
        gfpNativeAdView.setAdChoicesView(gfpAdChoicesView);
        gfpNativeAdView.setIconView(ivVerveIcon);
        gfpNativeAdView.setTitleView(tvVerveTitle);
        gfpNativeAdView.setBodyView(tvVerveSubTitle);
        gfpNativeAdView.setCallToActionView(tvVerveBtnTitle);
        gfpNativeAdView.setAdvertiserView(adLabel);

        tvVerveTitle.setText(ad.getTitle());
        tvVerveSubTitle.setText(ad.getBody());
        tvVerveBtnTitle.setText(ad.getCallToAction());
        // Glide loads the icon only when it has a drawable. A non-null icon without a drawable
        // still leaves the icon view visible, but empty.
        Image icon = ad.getIcon();
        if (icon != null) {
            if (icon.getDrawable() != null) {
                Glide.with(ivVerveIcon.getContext())
                        .load(icon.getDrawable())
                        .into(ivVerveIcon);
            }
            ivVerveIcon.setVisibility(View.VISIBLE);
        } else {
            ivVerveIcon.setVisibility(View.GONE);
        }
        flVerveContent.setClipChildren(false);
        llMultiImage.setVisibility(View.VISIBLE);
        // The bottom logo depends on the build environment, and builds not listed clear it with
        // resource 0.
        if (Environments.isB612()) {
            ivBottomLogo.setImageResource(R.drawable.ic_b612_bottom_logo);
        } else if (Environments.isSnow()) {
            ivBottomLogo.setImageResource(R.drawable.ic_snow_bottom_logo);
        } else if (Environments.isSoda()) {
            ivBottomLogo.setImageResource(R.drawable.ic_soda_bottom_logo);
        } else if (Environments.isFoodie()) {
            ivBottomLogo.setImageResource(R.drawable.ic_adsdk_foodie_splash_rtb_logo);
        } else if (Environments.isEpik()) {
            ivBottomLogo.setImageResource(R.drawable.ic_epik_bottom_logo);
        } else if (Environments.isVita()) {
            ivBottomLogo.setImageResource(R.drawable.ic_vita_banner_logo);
        } else {
            ivBottomLogo.setImageResource(0);
        }
        flADCornerLabel.setVisibility(View.VISIBLE);
        // The top safe-area spacer appears only when DeviceUtil reports an all-screen device.
        viewTopSafeArea.setVisibility(DeviceUtil.isAllScreen() ? View.VISIBLE : View.GONE);
        ViewGroup vg = viewHolder.container;
        // The ad is bound only after every asset view has been registered and its text set, and
        // the view is then added at full size.
        gfpNativeAdView.setNativeAd(ad);
        vg.addView(gfpNativeAdView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public GfpSplashAd2(
            final String adName,
            int displayType, CountdownTimer2 viewHolder, BaseSplashAd<AbstractSplashAd> channelRequest) {
        super(adName, displayType, viewHolder, channelRequest);
    }

    /**
     * Reports the current tick, then enables and shows the skip view with its text, and schedules
     * countdownRunnable one second later. Each run of that runnable counts down and calls back
     * here, which forms the loop.
     */
    public final void startCountdown() {
        if (showListener != null) {
            showListener.onADTick(adName, countdownSeconds);
        }
        int countdownSecondsTemp = countdownSeconds;
        if (skipView != null) {
            skipView.setEnabled(true);
            skipView.setVisibility(View.VISIBLE);
            String tip = YrkAdSDK.INS.getContext().getString(R.string.click_to_skip_time);
            viewHolder.setDelay(countdownSecondsTemp);
            skipView.setText(tip);
        }
        // If viewHolder or its container is null, no tick is scheduled and the countdown stops
        // where it is.
        if (viewHolder != null && viewHolder.container != null) {
            viewHolder.container.postDelayed(countdownRunnable, 1000L);
        }
    }

    /**
     * Trace with a duration of 3: showAd reports tick 3. The first two runs drop the count to 2
     * and 1 and report each value. The third run reaches 0, reports tick 0 and tears down. A
     * duration of 0 or less finishes on the first run, one second in.
     */
    public final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            --countdownSeconds;
            if (countdownSeconds <= 0) {
                KLog.d(adName + " countdown finish,adClicked:" + adClicked + ",isNormal:true");
                if (showListener != null) {
                    showListener.onADTick(adName, 0L);
                }
                // The close is logged only when the ad was not clicked.
                if (!adClicked) {
                    logForAdClose(false);
                }
                clearContainer();
                onAdFinish();
                cancel();
            } else {
                KLog.i("count down remain time:" + countdownSeconds);
                startCountdown();
            }
        }
    };

    // Runs after a click: tears down the splash views and releases the ad.
    public final Runnable clickRunnable = new Runnable() {
        @Override
        public void run() {
            KLog.d(adName + " click and remove all view");
            clearContainer();
            onAdFinish();
            cancel();
        }
    };

    public final void onGfpLoaded() {
        KLog.d("l2", "gfpLoaded");
        String msg = null;
        // Both ad types are checked the same way: success needs a non-null ad that has a main
        // image.
        if (ad != null) {
            String providerName = ad.getAdProviderName();
            if (!TextUtils.isEmpty(providerName)) {
                // The provider name is lower-cased with the default locale. An empty name leaves
                // the existing adProvider value unchanged.
                adProvider = providerName.toLowerCase();
            }
            adInfo.subAdChannel = adProvider;
            Image mainImage = null;
            if (ad instanceof GfpNativeAd) {
                mainImage = ((GfpNativeAd) ad).getImage();
                KLog.d("l2", "GfpNativeAd adapter   " + adProvider);
            } else if (ad instanceof GfpNativeSimpleAd) {
                mainImage = ((GfpNativeSimpleAd) ad).getImage();
                KLog.d("l2", "GfpNativeSimpleAd adapter   " + adProvider);
            }
            if (mainImage != null) {
                //success
                displayType = 1;
                adState = 4003;
                reportLoadCode(0, true);
                reportLoadResult("", true);
                return;
            } else {
                msg = "not ad image response";
            }
        } else {
            msg = "no ad response";
        }
        // Both failure cases share adState 4005 and code -1; only msg tells them apart.
        adState = 4005;
        adInfo.describe = msg;
        reportLoadCode(-1, false);
        reportLoadResult(msg, false);
    }

    @Override
    public final void cancel() {
        super.cancel();
        if (loader != null) {
            loader.cancel();
        }
        if (ad != null) {
            if (ad instanceof GfpNativeAd) {
                ((GfpNativeAd) ad).destroy();
            } else if (ad instanceof GfpNativeSimpleAd) {
                ((GfpNativeSimpleAd) ad).destroy();
            }
        }
    }
}
