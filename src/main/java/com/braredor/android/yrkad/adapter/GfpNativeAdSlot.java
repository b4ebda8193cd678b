/*
 * Native image ad slot on the GFP SDK. load reads the app id resource, then waits for
 * MediationSdkInitializer.initSdk. On success it calls loadGfpAd, which builds a request carrying
 * the unit id and app version, language and country. It also builds a loader with an event
 * listener, a 10-second timeout and a native-ad callback. The callback accepts an ad only when it
 * has an icon and its view inflates; it then stores a GfpExposureResource holding that view. Every
 * load outcome calls both reportResult and notifyLoadResult. The callbacks share nativeAd,
 * adapterName and adLoader with cancel and getAdapterName.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.naver.gfpsdk.AdEventListener;
import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.GfpAdChoicesView;
import com.naver.gfpsdk.GfpAdLoader;
import com.naver.gfpsdk.GfpAdLoaderBase;
import com.naver.gfpsdk.GfpBannerAdSize;
import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.GfpNativeAd;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.GfpNativeAdView;
import com.naver.gfpsdk.GfpResponseInfo;
import com.naver.gfpsdk.Image;
import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ci.GfpExposureResource;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.Locale;
import java.util.Map;

/**
 * gfp 原生图片广告
 */
public final class GfpNativeAdSlot extends BaseAdSlot {

    /**
     * The result code passed to reportResult when an ad loads successfully.
     */
    public static final int INITIAL_CODE = 0;
    /**
     * Filled from a string resource in load; if the lookup throws, it keeps its earlier value.
     */
    public String appId;
    /**
     * Replaced on each loadGfpAd call after the previous loader is cancelled; cancel also releases
     * it.
     */
    public GfpAdLoader adLoader;

    /**
     * Stored by the native callback before the ad is checked, so even a rejected ad, such as one
     * without an icon, is held until cancel destroys it.
     */
    public GfpNativeAd nativeAd;


    /**
     * Stays empty until a loaded ad reports a non-empty provider name, which is stored in lower
     * case. It is never reset, so a later ad with no provider name keeps the earlier value.
     */
    public String adapterName = "";

    @Override
    public final String getAdapterName() {
        return adapterName;
    }

    @Override
    public final void load(Activity activity, AdRequest2 loadListener) {
        super.load(activity, loadListener);
        try {
            // A missing resource is only printed; the load carries on.
            appId = activity.getString(R.string.gfp_ad_app_id);
            KLog.d(channelName + " loadAd app id:" + appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchAppId();
        // The actual request starts only inside this callback, after SDK initialization finishes.
        MediationSdkInitializer.initSdk((success, message) -> {
            AdErrorLogger.log(new StringBuilder().append(channelName).append(" init sdk finish,success?").append(success)
                    .append(",message:"), message);
            if (success) {
                try {
                    loadGfpAd(activity);
                    // The request is logged only when loadGfpAd returns without throwing.
                    LogCollector.INS.logForRtbRequest2(adInfo);
                } catch (Exception e) {
                    KLog.printStackTrace(e);
                    adInfo.describe = "load ad fail:" + e.getMessage();
                    reportResult(-1, false);
                    notifyLoadResult("load ad fail", false);
                }
            } else {
                // An initialization failure is reported as code -2, separate from the -1 used for
                // load errors.
                adInfo.describe = "sdk init fail";
                reportResult(-2, false);
                notifyLoadResult("sdk init fail", false);
            }
        });
    }

    /**
     * Cancels the pending request before destroying the ad and nulls both fields, so a second
     * cancel skips them.
     */
    @Override
    public final void cancel() {
        super.cancel();
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Marks this slot as an image creative, both in the logged ad info ("I") and in its creative
     * type.
     */
    public GfpNativeAdSlot(String channelName, int channelIndex, String weightedAdChannel, String adKey, BaseAdController config) {
        super(channelName, channelIndex, weightedAdChannel, adKey, config);
        adInfo.admt = "I";
        setCreativeType(CreativeType.IMAGE);
    }

    @Override
    public final String getPrimaryKey() {
        return RemoteConfig.getInstance().getGfpNativeSlotId();
    }

    @Override
    public final String getSecondaryKey() {
        return RemoteConfig.getInstance().getGfpNativeSlotKey();
    }

    public final void loadGfpAd(Activity activity) {
        KLog.d("c1", "loadGfpAd :" + getSlotId());
        final String adUnitId = getSlotId();
        // Language and country are upper-cased with the default locale, so "en" and "us" are sent
        // as "EN" and "US".
        AdParam adParam = new AdParam.Builder().setAdUnitId(adUnitId)
                .addCustomParam("appVersion", CommonUtils.getAppVersion())
                .addCustomParam("language", Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))
                .addCustomParam("country", Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()))
                .build();
        GfpAdLoaderBase.BuilderBase adLoaderBuilder = new GfpAdLoader.Builder(activity, adParam)
                .withAdListener(new AdEventListener() {
                    @Override
                    public void onAdImpression() {
                        KLog.d("c1", "onAdImpression");
                        // The show start time is taken at impression, before onPresented runs.
                        showStartTime = System.currentTimeMillis();
                        onPresented();
                    }

                    @Override
                    public void onAdClicked() {
                        KLog.d("c1", "onAdClicked");
                        clicked = true;
                        // The click is forwarded to the load listener only when it is an
                        // AdEventAdapter; onAdClick runs in every case.
                        AdRequest2 listener = loadListener;
                        if (listener != null && listener instanceof AdEventAdapter) {
                            ((AdEventAdapter) listener).onAdClicked();
                        }
                        onAdClick();
                    }

                    @Override
                    public void onAdMetaChanged(Map<String, String> map) {
                        KLog.d("c1", "onAdMetaChanged");
                    }

                    @Override
                    public void onAdSizeChanged(GfpBannerAdSize gfpBannerAdSize) {
                        KLog.d("c1", "onAdSizeChanged");
                    }

                    // This path does not change errorCode. With no error object it reports -1 and
                    // "error". Otherwise, code 3, message "m" and sub code 7 give the describe
                    // text "3,m,sub code:7".
                    @Override
                    public void onError(GfpError gfpError, GfpResponseInfo gfpResponseInfo) {
                        int code = -1;
                        String message = "error";
                        if (gfpError != null) {
                            code = gfpError.getErrorCode();
                            message = gfpError.getErrorMessage() + ",sub code:" + gfpError.getErrorSubCode();
                            if (Environments.isDebugEnv()) {
                                // The full error dump is logged only in the debug environment.
                                KLog.d("c1", MessageFormatter.join("errorString:  ", String.format("code[%d] subCode[%s] message[%s] responseInfo[%s]",
                                        gfpError.getErrorCode(), gfpError.getErrorSubCode(), gfpError.getErrorMessage(), gfpError.toString())));
                            }
                        }
                        adInfo.describe = code + "," + message;
                        reportResult(code, false);
                        notifyLoadResult(message, false);
                    }
                });
        // The loader gives up after 10,000 ms, which is 10 seconds.
        adLoaderBuilder.withTimeoutMillis(10_000L);
        // No media view is requested; createNativeAdView binds only the icon, the assets container
        // and the AdChoices view.
        adLoaderBuilder.withNativeAd(new GfpNativeAdOptions.Builder()
                        .setAdChoicesPlacement(3)
                        .setHasMediaView(false)
                        .build(),
                nativeAd -> {
                    GfpNativeAdSlot.this.nativeAd = nativeAd;
                    KLog.d("c1", "onNativeAdLoaded");
                    String errorMessage = null;
                    // A callback with no ad fails with "no ad response".
                    if (this.nativeAd == null) {
                        errorMessage = "no ad response";
                    } else {
                        String adProviderName = this.nativeAd.getAdProviderName();
                        if (!TextUtils.isEmpty(adProviderName)) {
                            adapterName = adProviderName.toLowerCase();
                        }
                        adInfo.subAdChannel = adapterName;
                        KLog.d("c1", "adapter   " + adapterName);
                        Image icon = this.nativeAd.getIcon();

                        // An ad without an icon is rejected, because the icon is the only image
                        // this slot shows.
                        if (icon == null) {
                            errorMessage = "not ad image response";
                        } else {
                            try {
                                View nativeAdView = createNativeAdView(activity, this.nativeAd);
                                exposureResource = new GfpExposureResource();
                                exposureResource.copyAdLogInfo(adInfo);
                                exposureResource.setAdView(nativeAdView);
                                // Success sets errorCode 4003 and returns, skipping the shared
                                // failure steps at the end.
                                errorCode = 4003;
                                reportResult(INITIAL_CODE, true);
                                notifyLoadResult("", true);
                                return;
                            } catch (Exception e) {
                                KLog.printStackTrace(e);
                                // Uses the exception message, or "view error" when it is empty.
                                errorMessage = "gfp inflate " + (TextUtils.isEmpty(e.getMessage()) ? "view error" : e.getMessage());
                            }
                        }
                    }
                    // Shared failure steps for a missing ad, a missing icon or a failed inflation:
                    // errorCode 4005 and result code -1.
                    errorCode = 4005;
                    adInfo.describe = errorMessage;
                    reportResult(-1, false);
                    notifyLoadResult(errorMessage, false);
                });

        // Cancels any loader left from an earlier call before building a new one, so only the
        // newest request stays active.
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        adLoader = adLoaderBuilder.build();
        // The request is started with the same AdParam the loader was built with.
        adLoader.loadAd(adParam);
    }

    /**
     * The layout's root must be a GfpNativeAdView, or the cast throws; inside the native callback
     * that exception becomes a "gfp inflate" failure.
     */
    public static GfpNativeAdView createNativeAdView(Activity activity, GfpNativeAd nativeAd) {
        // Inflate the native ad view and bind the icon asset
        GfpNativeAdView adView = (GfpNativeAdView) View.inflate(activity, R.layout.layout_gfp_native_ci, null);
        ViewGroup assetsContainer = adView.findViewById(R.id.assets_container);
        GfpAdChoicesView adChoicesView = adView.findViewById(R.id.ad_choices_view);
        ImageView ivVerveIcon = adView.findViewById(R.id.ivVerveIcon);
        adView.setAssetsContainer(assetsContainer);
        adView.setAdChoicesView(adChoicesView);
        adView.setIconView(ivVerveIcon);
        Image icon = nativeAd.getIcon();
        if (icon != null) {
            // The drawable is loaded only when it is present, but the icon view is made visible
            // whenever an icon object exists.
            if (icon.getDrawable() != null) {
                Glide.with(ivVerveIcon).load(icon.getDrawable()).into(ivVerveIcon);
            }
            ivVerveIcon.setVisibility(View.VISIBLE);
        } else {
            ivVerveIcon.setVisibility(View.GONE);
        }
        adView.setNativeAd(nativeAd);
        return adView;
    }
}
