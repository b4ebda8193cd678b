/*
 * Loads and shows a popup ad through the GFP SDK, which may deliver a native ad, a native simple
 * ad or a banner view. load reads the GFP app id from resources and initializes the SDK
 * asynchronously. Only after a successful init does loadGfpAd build one loader that accepts all
 * three formats and start the request. onAdLoaded stores the delivered ad, records its provider
 * name and posts the load result. Later popup calls branch on the ad's runtime type. For simple
 * ads, isAdShown, set from GfaUtils.isGfa, chooses between a full-width layout and an image-sized
 * one.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public final class GfpPopupAd2 extends PopupAd {

    /**
     * Only the newest loader is kept: loadGfpAd cancels any earlier one before replacing it.
     */
    public GfpAdLoader adLoader;
    /**
     * Set by onAdLoaded; its runtime type selects every later rendering branch.
     */
    public GfpAd gfpAd;
    /**
     * Read from the gfp_ad_app_id string resource in load and returned by fetchAdId; stays null if
     * that read throws.
     */
    public String appId;
    /**
     * Lower-cased provider name of the loaded ad, left unchanged when the provider name is empty;
     * copied to adInfo.subAdChannel and returned by getExtra.
     */
    public String adapterName = "";

    public GfpPopupAd2(String slotKey, int fetchDelay, String slotType, String placeTag, BaseAdController controller) {
        super(slotKey, fetchDelay, slotType, placeTag, controller);
        adInfo.admt = "I";
        setCreativeType(CreativeType.IMAGE);
    }

    @Override
    public final void load(Activity activity, AdRequest2 adEventCallback) {
        super.load(activity, adEventCallback);
        // A failed resource read is only printed; loading continues with appId left as it was.
        try {
            appId = activity.getString(R.string.gfp_ad_app_id);
            KLog.d(channelName + " loadAd app id:" + appId);
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
        getAdId2();
        // Ad loading waits for the init callback. Success starts the request and records 4002. An
        // exception while building or starting the request posts a failed load logged with -1, and
        // a failed init posts one logged with -2.
        MediationSdkInitializer.initSdk(new SdkInitListener() {
            @Override
            public final void onInitResult(boolean success, String message) {
                KLog.d(channelName + " init sdk finish,success?" + success + ",message:" + message);
                if (success) {
                    try {
                        loadGfpAd(activity);
                        errorCode = 4002;
                        LogCollector.INS.logForRtbRequest2(adInfo);
                    } catch (Exception throwable) {
                        KLog.printStackTrace(throwable);
                        errorCode = 4009;
                        adInfo.describe = "load ad fail:" + throwable.getMessage();
                        logNaverResult(-1, false);
                        postLoadResult("load ad fail", false);
                    }
                } else {
                    errorCode = 4009;
                    adInfo.describe = "sdk init fail";
                    logNaverResult(-2, false);
                    postLoadResult("sdk init fail", false);
                }
            }
        });
    }

    public final void loadGfpAd(Activity activity) {
        KLog.d(channelName, "loadGfpAd :" + getSlotId());
        String adUnitId = getSlotId();
        // The ad unit comes from getSlotId. Custom params carry the place tag, the app version and
        // the default locale's upper-cased language and country, so a default locale of en_US
        // sends "EN" and "US".
        AdParam adParam = new AdParam.Builder()
                .setAdUnitId(adUnitId)
                .addCustomParam("editsource", getPlaceTag())
                .addCustomParam("appVersion", CommonUtils.getAppVersion())
                .addCustomParam("language", Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))
                .addCustomParam("country", Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()))
                .build();
        GfpAdLoader.Builder builder = new GfpAdLoader.Builder(activity, adParam).withAdListener(new GfpAdEventHandler(this, activity));
        // The loader gives up after 10 seconds.
        builder.withTimeoutMillis(10000L);
        // Native ads ask for a media view. Native and simple ads share AdChoices placement 1, and
        // banners use a fluid-width layout.
        GfpNativeAdOptions options = new GfpNativeAdOptions.Builder()
                .setAdChoicesPlacement(1)
                .setHasMediaView(true)
                .build();
        // Each format gets its own listener bound to this popup, so whichever of the three formats
        // the server returns has a receiver.
        builder.withNativeAd(options, new NativeAdListener(this));
        GfpNativeSimpleAdOptions simpleAdOptions = new GfpNativeSimpleAdOptions.Builder()
                .setAdChoicesPlacement(1)
                .build();
        builder.withNativeSimpleAd(simpleAdOptions, new NativeSimpleAdListener(this));
        GfpBannerAdOptions bannerAdOptions = new GfpBannerAdOptions.Builder().setBannerViewLayoutType(BannerViewLayoutType.FLUID_WIDTH).build();
        builder.withBannerAd(bannerAdOptions, new BannerAdListener2(this));
        // Cancelling first keeps an earlier request from running alongside the new one.
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        adLoader = builder.build();
        // The same AdParam that was given to the builder is passed to loadAd.
        adLoader.loadAd(adParam);
    }

    @Override
    public final void onPopupClosed() {
        //nothing
    }

    @Override
    public final void cancel() {
        super.cancel();
        KLog.d(channelName + "  cancel");
    }

    public final void onAdLoaded(GfpAd ad) {
        gfpAd = ad;
        KLog.d(channelName, "onAdLoaded");
        // A null ad records 4005, logs -1 and posts "no ad response", leaving adapterName and
        // subAdChannel untouched.
        if (gfpAd == null) {
            errorCode = 4005;
            adInfo.describe = "no ad response";
            logNaverResult(-1, false);
            postLoadResult("no ad response", false);
            return;
        }
        String adProviderName = gfpAd.getAdProviderName();
        // A null or empty provider name keeps the previous adapterName, which starts empty.
        if (!TextUtils.isEmpty(adProviderName)) {
            adapterName = adProviderName.toLowerCase();
        }
        this.adInfo.subAdChannel = adapterName;
        if (gfpAd instanceof GfpNativeAd) {
            KLog.d(channelName, "GfpNativeAd adapter   " + adapterName);
        } else if (gfpAd instanceof GfpNativeSimpleAd) {
            // isAdShown is assigned only for simple ads; other types keep its current value.
            isAdShown = GfaUtils.isGfa(adapterName);
            KLog.d(channelName, "GfpNativeSimpleAd adapter   " + adapterName + "  isNativeSimpleGFA: " + isAdShown);
        } else if (gfpAd instanceof GfpBannerAdView) {
            KLog.d(channelName, "GfpBannerAdView adapter   " + adapterName);
        }
        // Every non-null ad, of any type, records 4003, logs 0 and posts success with an empty
        // message.
        errorCode = 4003;
        logNaverResult(0, true);
        postLoadResult("", true);
    }

    @Override
    public final void addAdView(Context context, FrameLayout adContainer) {
        // The countdown close is used for banner views and non-GFA simple ads, never in AI popups.
        if ((gfpAd instanceof GfpBannerAdView || (gfpAd instanceof GfpNativeSimpleAd && !isAdShown)) && !isAiPopup()) {
            initCloseCountdown(adContainer);
        }
        if (gfpAd instanceof GfpNativeAd) {
            // Native ads use the close view inside their own layout instead. It is hidden in AI
            // popups and visible otherwise, and a click on it goes to CountdownCloseListener.
            View root = adContainer.findViewById(R.id.space_close_btn);
            if (root != null) {
                root.setVisibility(isAiPopup() ? View.GONE : View.VISIBLE);
                root.setOnClickListener(new CountdownCloseListener(this));
            }
        }
    }

    @Override
    public final ViewGroup.LayoutParams createContainerLayoutParams(int height) {
        // GFA simple ads wrap their content height; every other case uses the height passed in.
        if (gfpAd instanceof GfpNativeSimpleAd && isAdShown) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Returns null for an unknown type and for a simple ad without an image.
     */
    public final ViewGroup createAdView(Context context, GfpAd gfpAd) {
        ViewGroup adView = null;
        if (gfpAd instanceof GfpNativeAd) {
            GfpNativeAd nativeAd = (GfpNativeAd) this.gfpAd;
            GfpNativeAdView nativeAdView = (GfpNativeAdView) View.inflate(context, R.layout.layout_gfp_native_ad_edit_popup, null);
            // Every asset view is registered with the GfpNativeAdView, and only after that is the
            // ad bound with setNativeAd.
            LinearLayout adAssetsContainer = nativeAdView.findViewById(R.id.assets_container);
            ViewGroup appIconAndTextContainer = nativeAdView.findViewById(R.id.app_icon_container);
            ViewGroup appTextContainer = nativeAdView.findViewById(R.id.app_text_title_container);
            GfpMediaView adMedia = nativeAdView.findViewById(R.id.ad_media);
            GfpAdChoicesView adChoicesView = nativeAdView.findViewById(R.id.ad_choices_view);
            ImageView appIcon = nativeAdView.findViewById(R.id.app_icon);
            TextView title = nativeAdView.findViewById(R.id.text_title);
            TextView text = nativeAdView.findViewById(R.id.text_body);
            TextView callToAction = nativeAdView.findViewById(R.id.btn_call_to_action);
            View advertiser = nativeAdView.findViewById(R.id.text_attr);
            nativeAdView.setAssetsContainer(adAssetsContainer);
            nativeAdView.setMediaView(adMedia);
            nativeAdView.setAdChoicesView(adChoicesView);
            nativeAdView.setIconView(appIcon);
            nativeAdView.setTitleView(title);
            nativeAdView.setBodyView(text);
            nativeAdView.setCallToActionView(callToAction);
            nativeAdView.setAdvertiserView(advertiser);
            title.setText(nativeAd.getTitle());
            text.setText(nativeAd.getBody());
            callToAction.setText(nativeAd.getCallToAction());
            Image icon = nativeAd.getIcon();
            // When there is an icon, its drawable is loaded through Glide if present, and the icon
            // container is shown even when the drawable is null.
            if (icon != null) {
                if (icon.getDrawable() != null) {
                    Glide.with(appIcon.getContext()).load(icon.getDrawable()).into(appIcon);
                }
                appIconAndTextContainer.setVisibility(View.VISIBLE);
            } else {
                // Without an icon the title moves to the start edge
                appIconAndTextContainer.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = appTextContainer.getLayoutParams();
                if (layoutParams != null) {
                    // The cast requires the text container's layout params to be
                    // MarginLayoutParams.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    params.setMarginStart(CommonUtils.dp2px(appTextContainer.getContext(), 20.0F));
                    appTextContainer.setLayoutParams(params);
                }
            }
            nativeAdView.setNativeAd(nativeAd);
            adView = nativeAdView;
        } else if (gfpAd instanceof GfpBannerAdView) {
            // A banner ad already is a view, so it is returned directly.
            adView = (GfpBannerAdView) this.gfpAd;
        } else if (gfpAd instanceof GfpNativeSimpleAd) {
            GfpNativeSimpleAd nativeSimpleAd = (GfpNativeSimpleAd) gfpAd;
            Image simpleAdImage = nativeSimpleAd.getImage();
            if (simpleAdImage != null) {
                adView = new GfpNativeSimpleAdView(context);
                // For GFA simple ads, media-view children get a white background, and the view
                // spans the full width with wrapped height.
                if (isAdShown) {
                    int count = adView.getChildCount();
                    if (count > 0) {
                        for (int index = 0; index < count; index++) {
                            View view = adView.getChildAt(index);
                            if (view instanceof GfpMediaView) {
                                view.setBackgroundColor(Color.WHITE);
                            }
                        }
                    }
                    adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    // Non-GFA simple ads are sized exactly to the image's reported width and
                    // height.
                    adView.setLayoutParams(new ViewGroup.LayoutParams(simpleAdImage.getWidth(), simpleAdImage.getHeight()));
                }
                ((GfpNativeSimpleAdView) adView).setNativeSimpleAd(nativeSimpleAd);
            }
        }
        return adView;
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdContent(Context context) {
        // Each branch returns the view paired with its width and height; native ads span the full
        // width and wrap their height.
        if (gfpAd instanceof GfpNativeAd) {
            ViewGroup adView = createAdView(context, gfpAd);
            return new Pair<>(adView, new Pair<>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (gfpAd instanceof GfpNativeSimpleAd) {
            GfpNativeSimpleAd nativeSimpleAd = (GfpNativeSimpleAd) gfpAd;
            if (isAdShown) {
                ViewGroup adView;
                // A GFA simple ad in a YrkPopupAd request, outside AI popups, first sets the popup
                // content color to white, matching the white media background.
                if (request instanceof YrkPopupAd) {
                    if (!isAiPopup()) {
                        ((YrkPopupAd) request).setAdContentColor(Color.WHITE);
                    }
                }
                adView = createAdView(context, gfpAd);
                return new Pair<>(adView, new Pair<>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                ViewGroup adView;
                Image simpleAdImage = nativeSimpleAd.getImage();
                if (simpleAdImage != null) {
                    adView = createAdView(context, gfpAd);
                    return new Pair<>(adView, new Pair<>(simpleAdImage.getWidth(), simpleAdImage.getHeight()));
                } else {
                    // Without an image, createAdView returns null, so this pair carries a null
                    // view.
                    adView = createAdView(context, gfpAd);
                    return new Pair<>(adView, new Pair<>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } else if (gfpAd instanceof GfpBannerAdView) {
            // Banners wrap content in both directions.
            return new Pair<>(createAdView(context, gfpAd), new Pair<>(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Null when nothing has loaded or the ad is none of the three types.
        return null;
    }

    @Override
    public final String getExtra() {
        return adapterName;
    }

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        // Built once and cached, given a request and an exposure plan; no check for a loaded ad is
        // made here.
        if (request != null && exposurePlan != null && exposureResource == null) {
            View container = buildAdContainer(activity);
            exposureResource = new RtbPopupExposureResource(container, request.getAdType()).copyAdLogInfo(adInfo).setBatchNo(request.getBatchNo());
        }
        return exposureResource;
    }

    @Override
    public final String fetchAdId() {
        return appId;
    }

    @Override
    public final String fetchSlotId() {
        // The slot id comes from the config's native banner id, while fetchAdId returns the
        // resource app id instead of a config value.
        return AdConfigManager.getConfig().getNativeBannerId();
    }

}
