/*
 * Runs the popup ad flow for the gfpsdk library. load reads the app id and initializes the SDK,
 * and then loadGfpAd builds one loader that accepts native, simple native and banner ads. The
 * loaded ad is kept in the ad field. Its runtime type, together with the isAdShown flag for simple
 * native ads, decides how addAdView, createAdView, createAdContent and createContainerLayoutParams
 * build and size the popup content. Load outcomes are logged through logNaverResult and reported
 * with postLoadResult, while cancel and onPopupClosed stop the loader and destroy the ad.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.BannerViewLayoutType;
import com.naver.gfpsdk.GfpAd;
import com.naver.gfpsdk.GfpAdChoicesView;
import com.naver.gfpsdk.GfpAdLoader;
import com.naver.gfpsdk.GfpBannerAdOptions;
import com.naver.gfpsdk.GfpBannerAdView;
import com.naver.gfpsdk.GfpMediaView;
import com.naver.gfpsdk.GfpNativeAd;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.GfpNativeAdView;
import com.naver.gfpsdk.GfpNativeSimpleAd;
import com.naver.gfpsdk.GfpNativeSimpleAdOptions;
import com.naver.gfpsdk.GfpNativeSimpleAdView;
import com.naver.gfpsdk.Image;
import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.re.YrkPopupAd;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.RtbPopupExposureResource;
import com.braredor.android.yrkad.re.base.ad.popup.CountdownCloseListener;
import com.braredor.android.yrkad.re.base.ad.popup.PopupAd;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.Locale;

public final class GfpPopupAd extends PopupAd {
    /**
     * Lowercased provider name of the loaded ad, returned by getExtra. It starts empty and keeps
     * its previous value when the SDK reports an empty name.
     */
    public String adProvider = "";
    /**
     * The ad from the latest successful load. Its runtime type selects the branch in every
     * rendering and cleanup method, and it is null before a load and after onPopupClosed.
     */
    public GfpAd ad;
    /**
     * Loader of the current request. loadGfpAd replaces it, and closing the popup cancels it.
     */
    public GfpAdLoader adLoader;
    /**
     * App id read from resources in load and returned by fetchAdId. It stays null if load never
     * ran or the lookup threw on the first call.
     */
    public String appId;

    @Override
    public final void load(final Activity activity, final AdRequest2 request) {
        super.load(activity, request);
        // A failed resource lookup is only printed, so the load still goes on.
        try {
            appId = activity.getString(R.string.gfp_ad_app_id);
            KLog.d(channelName + " loadAd app id:" + appId);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        prepareLoad();
        // SDK initialization reports through a callback, and the ad request is sent only from
        // there. Both failure branches post a failed result, while the success branch posts
        // nothing here.
        MediationSdkInitializer.initSdk(new SdkInitListener() {
            @Override
            public void onInitResult(final boolean isSuccess, final String message) {
                DebugLogger.log(new StringBuilder().append(GfpPopupAd.this.channelName)
                        .append(" init sdk finish,success?").append(isSuccess).append(",message:"), message);
                if (isSuccess) {
                    try {
                        loadGfpAd(activity);
                        // errorCode becomes 4002 only after loadGfpAd returned without throwing.
                        errorCode = 4002;
                        LogCollector.INS.logForRtbRequest2(adInfo);
                    } catch (final Exception e) {
                        KLog.printStackTrace(e);
                        errorCode = 4009;
                        adInfo.describe = "load ad fail:" + e.getMessage();
                        logNaverResult(-1, false);
                        postLoadResult("load ad fail", false);
                    }
                } else {
                    // Init failure is logged with code -2, which sets it apart from the -1 used
                    // for load failures.
                    errorCode = 4009;
                    adInfo.describe = "sdk init fail";
                    logNaverResult(-2, false);
                    postLoadResult("sdk init fail", false);
                }
            }
        });
    }

    public final void loadGfpAd(final Activity activity) {
        KLog.d(channelName, "loadGfpAd :" + getSlotId());
        final String AD_UNIT_ID = getSlotId();
        GfpAdLoader.Builder builder;
        // Custom params sent with the request. Language and country are uppercased, so a default
        // locale of en_us sends EN and US, and a locale without a country sends an empty country
        // string.
        final AdParam adParam = new AdParam.Builder().setAdUnitId(AD_UNIT_ID)
                .addCustomParam("editsource", getPlaceTag())
                .addCustomParam("appVersion", CommonUtils.getAppVersion())
                .addCustomParam("language", Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))
                .addCustomParam("country", Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()))
                .build();
        // The event handler and each format listener are given this instance.
        builder = new GfpAdLoader.Builder(activity, adParam)
                .withAdListener(new GfpAdEventHandler(this, activity));
        // Without a request no timeout is set, so the loader keeps its default. Otherwise
        // request.getFetchDelay() is passed as the timeout in milliseconds.
        if (request != null) {
            long timeout = request.getFetchDelay();
            KLog.d("gfp timeout " + timeout);
            builder.withTimeoutMillis(timeout);
        }

        // A single loader accepts three formats, so the ad passed to onAdLoaded may be a
        // GfpNativeAd, a GfpNativeSimpleAd or a GfpBannerAdView. The native format asks for a
        // media view, and the banner uses a fluid width layout.
        builder.withNativeAd(new GfpNativeAdOptions.Builder().setAdChoicesPlacement(1)
                .setHasMediaView(true)
                .build(), new GfpNativeAdListener(this))
                .withNativeSimpleAd(new GfpNativeSimpleAdOptions.Builder().setAdChoicesPlacement(1)
                        .build(), new GfpNativeSimpleAdListener(this))
                .withBannerAd(new GfpBannerAdOptions.Builder()
                        .setBannerViewLayoutType(BannerViewLayoutType.FLUID_WIDTH)
                        .build(), new GfpBannerAdListener(this))
        ;

        // A loader left from an earlier call is cancelled first, so the field only ever tracks the
        // newest request.
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        adLoader = builder.build();
        adLoader.loadAd(adParam);
    }

    /**
     * Stores the ad and records its provider in adInfo.subAdChannel, then posts success with
     * errorCode 4003 and log code 0. A null ad instead posts a "no ad response" failure with
     * errorCode 4005.
     */
    public final void onAdLoaded(final GfpAd ad) {
        this.ad = ad;
        KLog.d(channelName, "onAdLoaded");
        if (this.ad != null) {
            final String adProvider = this.ad.getAdProviderName();
            if (!TextUtils.isEmpty(adProvider)) {
                this.adProvider = adProvider.toLowerCase();
            }
            adInfo.subAdChannel = this.adProvider;
            if (this.ad instanceof GfpNativeAd) {
                KLog.d(channelName, "GfpNativeAd adapter   " + this.adProvider);
            } else if (this.ad instanceof GfpNativeSimpleAd) {
                // For simple native ads, isAdShown is overwritten with the result of
                // GfaUtils.isGfa on the provider name. Later layout and close decisions for this
                // format read that flag.
                isAdShown = GfaUtils.isGfa(adInfo.subAdChannel);
                KLog.d(channelName, "GfpNativeSimpleAd adapter   " + this.adProvider + "  isNativeSimpleGFA: " + isAdShown);
            } else if (this.ad instanceof GfpBannerAdView) {
                KLog.d(channelName, "GfpBannerAdView adapter   " + this.adProvider);
            }
            errorCode = 4003;
            logNaverResult(0, true);
            postLoadResult("", true);
        } else {
            errorCode = 4005;
            adInfo.describe = "no ad response";
            logNaverResult(-1, false);
            postLoadResult("no ad response", false);
        }
    }

    /**
     * Banners and unflagged simple native ads get a close countdown on the layout. Native ads
     * instead bind the optional space_close_btn view to a CountdownCloseListener. A flagged simple
     * native ad gets neither.
     */
    @Override
    public final void addAdView(Context context, FrameLayout layout) {
        if (ad instanceof GfpBannerAdView || (ad instanceof GfpNativeSimpleAd && !isAdShown)) {
            initCloseCountdown(layout);
        }
        if (ad instanceof GfpNativeAd) {
            View spaceCloseBtn = layout.findViewById(R.id.space_close_btn);
            if (spaceCloseBtn != null) {
                spaceCloseBtn.setOnClickListener(new CountdownCloseListener(this));
            }
        }
    }

    /**
     * After the base cancel, the loader and the ad are released through onPopupClosed.
     */
    @Override
    public final void cancel() {
        super.cancel();
        KLog.d(channelName + "  cancel");
        onPopupClosed();
    }

    /**
     * Cancels the loader and destroys the ad through the destroy method of its own type. It then
     * clears the field, so a second call does nothing. Exceptions are logged rather than thrown,
     * so closing never fails.
     */
    @Override
    public final void onPopupClosed() {
        try {
            if (adLoader != null) {
                adLoader.cancel();
                adLoader = null;
            }
            if (ad != null) {
                if (ad instanceof GfpNativeAd) {
                    ((GfpNativeAd) ad).destroy();
                } else if (ad instanceof GfpNativeSimpleAd) {
                    ((GfpNativeSimpleAd) ad).destroy();
                } else if (ad instanceof GfpBannerAdView) {
                    ((GfpBannerAdView) ad).destroy();
                }
                ad = null;
            }
        } catch (Exception e) {
            KLog.printStackTrace(e);
        }
    }

    /**
     * Native ads are inflated from a layout and bound asset by asset, and banners return the
     * banner view itself. Simple native ads get a new view. The method returns null for a simple
     * ad without an image and for any other type.
     */
    public final ViewGroup createAdView(Context context, GfpAd gfpAd) {
        GfpNativeSimpleAdView gfpNativeSimpleAdView = null;
        if (gfpAd instanceof GfpNativeAd) {
            GfpNativeAd gfpNativeAd = (GfpNativeAd) ad;
            GfpNativeAdView gfpNativeAdView = (GfpNativeAdView) View.inflate(context, R.layout.layout_gfp_native_ad_edit_popup, null);
            LinearLayout assetsContainer = gfpNativeAdView.findViewById(R.id.assets_container);
            ViewGroup appIconContainer = (ViewGroup) gfpNativeAdView.findViewById(R.id.app_icon_container);
            ViewGroup appTextContainer = (ViewGroup) gfpNativeAdView.findViewById(R.id.app_text_title_container);
            GfpMediaView adMediaView = (GfpMediaView) gfpNativeAdView.findViewById(R.id.ad_media);
            GfpAdChoicesView adChoicesView = (GfpAdChoicesView) gfpNativeAdView.findViewById(R.id.ad_choices_view);
            ImageView appIcon = (ImageView) gfpNativeAdView.findViewById(R.id.app_icon);
            TextView titleTextView = (TextView) gfpNativeAdView.findViewById(R.id.text_title);
            TextView summaryTextView = (TextView) gfpNativeAdView.findViewById(R.id.text_body);
            TextView callToActionButton = (TextView) gfpNativeAdView.findViewById(R.id.btn_call_to_action);
            View attribution = gfpNativeAdView.findViewById(R.id.text_attr);
            // Each asset view is registered with the native ad view before setNativeAd binds the
            // ad as the final step.
            gfpNativeAdView.setAssetsContainer(assetsContainer);
            gfpNativeAdView.setMediaView(adMediaView);
            gfpNativeAdView.setAdChoicesView(adChoicesView);
            gfpNativeAdView.setIconView(appIcon);
            gfpNativeAdView.setTitleView(titleTextView);
            gfpNativeAdView.setBodyView(summaryTextView);
            gfpNativeAdView.setCallToActionView(callToActionButton);
            gfpNativeAdView.setAdvertiserView(attribution);

            titleTextView.setText(gfpNativeAd.getTitle());
            summaryTextView.setText(gfpNativeAd.getBody());
            callToActionButton.setText(gfpNativeAd.getCallToAction());

            final Image icon = gfpNativeAd.getIcon();
            if (icon != null) {
                if (icon.getDrawable() != null) {
                    // The icon image is loaded only when it has a drawable, yet its container is
                    // shown whenever an Image object exists.
                    Glide.with(appIcon.getContext()).load(icon.getDrawable()).into(appIcon);
                }
                appIconContainer.setVisibility(View.VISIBLE);
            } else {
                // no icon: hide its container and indent the title instead
                appIconContainer.setVisibility(View.GONE);
                final ViewGroup.LayoutParams layoutParams = appTextContainer.getLayoutParams();
                if (layoutParams != null) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    params.setMarginStart(CommonUtils.dp2px(appTextContainer.getContext(), 20));
                    appTextContainer.setLayoutParams(params);
                }
            }
            gfpNativeAdView.setNativeAd(gfpNativeAd);
            return gfpNativeAdView;
        } else if (gfpAd instanceof GfpBannerAdView) {
            return (GfpBannerAdView) ad;
        } else if (gfpAd instanceof GfpNativeSimpleAd) {
            GfpNativeSimpleAd gfpNativeSimpleAd = (GfpNativeSimpleAd) gfpAd;
            final Image image = gfpNativeSimpleAd.getImage();
            if (image != null) {
                // A flagged ad fills the width inside a white vertical wrapper, and its height
                // follows the content.
                if (isAdShown) {
                    LinearLayout container = new LinearLayout(context);
                    container.setBackgroundColor(Color.WHITE);
                    container.setOrientation(LinearLayout.VERTICAL);
                    gfpNativeSimpleAdView = new GfpNativeSimpleAdView(context);
                    gfpNativeSimpleAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    gfpNativeSimpleAdView.setNativeSimpleAd(gfpNativeSimpleAd);
                    container.addView(gfpNativeSimpleAdView);
                    return container;
                } else {
                    // Other simple ads get a view sized exactly to the width and height the image
                    // reports.
                    gfpNativeSimpleAdView = new GfpNativeSimpleAdView(context);
                    gfpNativeSimpleAdView.setLayoutParams(new ViewGroup.LayoutParams(image.getWidth(), image.getHeight()));
                    gfpNativeSimpleAdView.setNativeSimpleAd(gfpNativeSimpleAd);
                }
            }
        }
        return gfpNativeSimpleAdView;
    }

    @Override
    public final ViewGroup.LayoutParams createContainerLayoutParams(int margin) {
        if (ad instanceof GfpNativeSimpleAd && isAdShown) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin);
        }
    }

    /**
     * Pairs the ad view with a requested width and height. Native ads match the parent width and
     * wrap their height, and banners wrap both. Unflagged simple ads use the image size, or match
     * and wrap when there is no image. Returns null when no ad is loaded.
     */
    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdContent(Context context) {
        if (ad instanceof GfpNativeAd) {
            return new Pair<>(createAdView(context, ad), new Pair<>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (ad instanceof GfpNativeSimpleAd) {
            GfpNativeSimpleAd gfpNativeSimpleAd = (GfpNativeSimpleAd) ad;
            if (isAdShown) {
                // 重新定义AdContentColor
                if (request instanceof YrkPopupAd) {
                    ((YrkPopupAd) request).setAdContentColor(Color.WHITE);
                }
                // fixed content size for GFA simple ads
                return new Pair<>(createAdView(context, ad), new Pair<>(840, 560));
            } else {
                final Image image = gfpNativeSimpleAd.getImage();
                // Without an image, createAdView returns null here, so the pair carries a null
                // view.
                if (image != null) {
                    return new Pair<>(createAdView(context, ad), new Pair<>(image.getWidth(), image.getHeight()));
                } else {
                    return new Pair<>(createAdView(context, ad), new Pair<>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } else if (ad instanceof GfpBannerAdView) {
            return new Pair<>(createAdView(context, ad), new Pair<>(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return null;
    }

    /**
     * Empty until a load reports a provider name.
     */
    @Override
    public final String getExtra() {
        return adProvider;
    }

    /**
     * Null until load has read the app id from resources.
     */
    @Override
    public final String fetchAdId() {
        return appId;
    }

    /**
     * Reads the remote config default slot id, which is separate from the getSlotId value that
     * loadGfpAd sends.
     */
    @Override
    public final String fetchSlotId() {
        return RemoteConfig.getInstance().getDefaultSlotId();
    }

    /**
     * Builds the exposure resource at most once, and only when both a request and an exposure plan
     * exist. It wraps the container from buildAdContainer and copies the ad log info and the batch
     * number. Until then it returns the stored value, which may be null.
     */
    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        if (request != null && exposurePlan != null && exposureResource == null) {
            exposureResource = (new RtbPopupExposureResource(buildAdContainer(activity), (request.getAdType()))).copyAdLogInfo(adInfo).setBatchNo(request.getBatchNo());
        }
        return exposureResource;
    }

    /**
     * Every instance sets admt to "I" and declares an image creative type.
     */
    public GfpPopupAd(final String adPlaceId, final int poolIndex, final String adName, final String batchNo, BaseAdController adConfig) {
        super(adPlaceId, poolIndex, adName, batchNo, adConfig);
        this.adInfo.admt = "I";
        setCreativeType(CreativeType.IMAGE);
    }
}
