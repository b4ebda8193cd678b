/*
 * Base for banner slots served through the Naver GFP SDK. load reads the GFP app id from resources
 * and starts mediation SDK init; on success, loadGfpAd builds one loader that accepts a native, a
 * native-simple or a banner ad. onGfpAdLoaded stores the returned ad, records its provider name
 * and reports the outcome. createAdView and buildAdView then pick a view and its size from the
 * ad's runtime type. onClosed and cancel cancel the loader and destroy the ad. Subclasses supply
 * the slot id and the native layout, and may override the timeout and customize the native view.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.Glide;
import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.BannerViewLayoutType;
import com.naver.gfpsdk.GfpAd;
import com.naver.gfpsdk.GfpAdChoicesView;
import com.naver.gfpsdk.GfpAdLoader;
import com.naver.gfpsdk.GfpBannerAdOptions;
import com.naver.gfpsdk.GfpBannerAdView;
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
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.banner.RtbBannerExposureResource;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.Locale;

public abstract class NativeAdSlot extends AbstractBannerAd {

    /**
     * Filled in by load from the gfp_ad_app_id string resource; it stays null if that lookup
     * throws, and fetchAdId returns it unchanged.
     */
    public String appId;
    /**
     * Keeps "" when the loaded ad reports no provider name; otherwise it holds the lower-cased
     * name, which is also what getExtra returns.
     */
    public String providerName = "";

    /**
     * Only one loader is kept: loadGfpAd cancels the previous one before building a new one, and
     * onClosed cancels it and sets it to null.
     */
    public GfpAdLoader adLoader;
    /**
     * Holds a GfpNativeAd, a GfpNativeSimpleAd or a GfpBannerAdView; view creation and cleanup
     * branch on which of these it is.
     */
    public GfpAd gfpAd;

    public NativeAdSlot(String channelName, int order, String statPoint, String requestId, BaseAdController adController) {
        super(channelName, order, statPoint, requestId, adController);
        // Defaults to an image creative; nothing in this class changes it, even when a banner ad
        // loads.
        adInfo.admt = "I";
        setCreativeType(CreativeType.IMAGE);
    }

    @Override
    public final String fetchAdId() {
        return appId;
    }

    @Override
    public final String fetchSlotId() {
        return getAdSlotId();
    }

    public abstract String getAdSlotId();

    /**
     * Initialization is asynchronous, so the ad load starts inside the init callback rather than
     * in this method.
     */
    @Override
    public void load(Activity activity, AdRequest2 callback) {
        super.load(activity, callback);
        try {
            appId = activity.getString(R.string.gfp_ad_app_id);
            KLog.d(channelName + " loadAd app id:" + appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getAdId2();
        MediationSdkInitializer.initSdk(new SdkInitListener() {
            @Override
            public void onInitResult(boolean isSuccess, String msg) {
                AdErrorLogger.log(new StringBuilder().append(channelName).append(" init sdk finish,success?").append(isSuccess)
                        .append(",message:"), msg);
                // errorCode 4002 and the request log happen only after loadGfpAd returns. If it
                // throws, they are skipped and the failure is reported with -1, while a failed SDK
                // init is reported with -2.
                if (isSuccess){
                    try {
                        loadGfpAd(activity);
                        errorCode = 4002;
                        LogCollector.INS.logForRtbRequest2(adInfo);
                    }catch (Exception e){
                        KLog.printStackTrace(e);
                        errorCode = 4009;
                        adInfo.describe = "load ad fail:" + e.getMessage();
                        reportResult(-1, false);
                        postLoadResult("load ad fail", false);
                    }
                }else {
                    errorCode = 4009;
                    adInfo.describe = "sdk init fail";
                    reportResult(-2, false);
                    postLoadResult("sdk init fail", false);
                }
            }
        });
    }

    public final void loadGfpAd(Activity activity) {
        KLog.d(channelName, "loadGfpAd :" + getSlotId());
        final String adUnitId = getSlotId();
        AdParam adParam = new AdParam.Builder()
                .setAdUnitId(adUnitId)
                .addCustomParam("appVersion", CommonUtils.getAppVersion())
                .addCustomParam("language", Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))
                .addCustomParam("country", Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()))
                .build();
        GfpAdLoader.Builder adLoaderBuilder = new GfpAdLoader.Builder(activity, adParam)
                .withAdListener(new GfpAdLoadListener(this, activity));
        // The timeout is applied only when there is a request. A positive getCustomTimeout wins;
        // otherwise the request's fetch delay is used, so with the default 0 and a fetch delay of
        // 3000 the loader gets 3000 ms.
        if (request != null) {
            long timeout = getCustomTimeout();
            if (timeout <= 0) {
                timeout = request.getFetchDelay();
            }
            KLog.d("gfp timeout " + timeout);
            adLoaderBuilder.withTimeoutMillis(timeout);
        }
        // One loader accepts all three formats, each with its own listener, and the ad that comes
        // back decides which branch the view code takes.
        adLoaderBuilder
                .withNativeAd(new GfpNativeAdOptions.Builder()
                        .setAdChoicesPlacement(1)
                        .setHasMediaView(false)
                        .build(), new GfpNativeAdListener(this))
                .withNativeSimpleAd(new GfpNativeSimpleAdOptions.Builder()
                        .setAdChoicesPlacement(1)
                        .build(), new GfpNativeSimpleAdListener(this))
                .withBannerAd(new GfpBannerAdOptions.Builder()
                        .setBannerViewLayoutType(BannerViewLayoutType.FIXED)
                        .build(), new GfpBannerAdListener(this)); // Banner
        // Cancelling any earlier loader before building keeps at most one request in flight for
        // this slot.
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        adLoader = adLoaderBuilder.build();
        adLoader.loadAd(adParam);
    }

    /**
     * The ad is stored before the null check, so a null result also clears any earlier ad
     * reference.
     */
    public final void onGfpAdLoaded(GfpAd gfpAd) {
        this.gfpAd = gfpAd;
        KLog.d(channelName, "onAdLoaded");
        // A null ad is reported as no fill (4005, code -1) rather than as a load error.
        if (this.gfpAd != null) {
            String providerName = gfpAd.getAdProviderName();
            if (!TextUtils.isEmpty(providerName)) {
                this.providerName = providerName.toLowerCase();
            }
            adInfo.subAdChannel = this.providerName;
            if (this.gfpAd instanceof GfpNativeAd) {
                KLog.d(channelName, "GfpNativeAd adapter   " + this.providerName);
            } else if (this.gfpAd instanceof GfpNativeSimpleAd) {
                KLog.d(channelName, "GfpNativeSimpleAd adapter   " + this.providerName);
            } else if (this.gfpAd instanceof GfpBannerAdView) {
                KLog.d(channelName, "GfpBannerAdView adapter   " + this.providerName);
            }
            errorCode = 4003;
            reportResult(0, true);
            postLoadResult("", true);
        }else {
            errorCode = 4005;
            adInfo.describe = "no ad response";
            reportResult(-1, false);
            postLoadResult("no ad response", false);
        }
    }

    /**
     * Returning 0 or less makes loadGfpAd fall back to the request's fetch delay.
     */
    public long getCustomTimeout() {
        return 0;
    }

    @Override
    public final float adjustHeight(float originHeight) {
        // In the Vita environment the height is fixed at 80 dp whatever height is passed in.
        if (Environments.isVita()) {
            return CommonUtils.dp2px(YrkAdSDK.INS.getContext(), 80);
        }
        return originHeight;
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdView(Context context) {
        // Native formats fill the width and wrap their height, the banner wraps both, and any
        // other ad type, including none, gives null.
        if (gfpAd instanceof GfpNativeAd) {
            return new Pair<>(buildAdView(context, gfpAd),
                    new Pair<>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (gfpAd instanceof GfpNativeSimpleAd) {
            return new Pair<>(buildAdView(context, gfpAd),
                    new Pair<>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (gfpAd instanceof GfpBannerAdView) {
            return new Pair<>(buildAdView(context, gfpAd),
                    new Pair<>(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return null;
    }

    @Override
    public final void layoutAd(Context context, FrameLayout container) {
        // Only banner ads report exposure at layout time; the native formats do not report it
        // here.
        if (gfpAd instanceof GfpBannerAdView) {
            AdEventListener2 showListener = this.showListener;
            if (showListener != null) {
                showListener.onAdExposure(channelName, creativeType);
            }
        }
    }

    /**
     * Hook called with the content container of the inflated native layout before its assets are
     * bound; the default does nothing.
     */
    public void customizeAdView(ViewGroup assetsContainer) {
    }

    public final ViewGroup buildAdView(Context context, GfpAd gfpAd) {
        ViewGroup adView = null;
        if (gfpAd instanceof GfpNativeSimpleAd) {
            GfpNativeSimpleAdView adView2 = new GfpNativeSimpleAdView(context);
            adView2.setNativeSimpleAd((GfpNativeSimpleAd) gfpAd);
            adView = adView2;
        } else if (gfpAd instanceof GfpNativeAd) {
            // The layout from getLayoutResId must have a GfpNativeAdView as its root and contain
            // every id looked up below, or the cast or a later setText call fails.
            GfpNativeAdView adView3 = (GfpNativeAdView) View.inflate(context, getLayoutResId(), null);
            // Casts the field rather than the parameter; createAdView passes the field, so both
            // refer to the same ad.
            GfpNativeAd nativeAd = (GfpNativeAd) this.gfpAd;
            ViewGroup llGfpBannerContentContainer = adView3.findViewById(R.id.llGfpBannerContentContainer);
            customizeAdView(llGfpBannerContentContainer);
            ViewGroup assetsContainer = adView3.findViewById(R.id.assets_container);
            ViewGroup appIconContainer = adView3.findViewById(R.id.app_icon_container);
            ViewGroup appTextTitleContainer = adView3.findViewById(R.id.app_text_title_container);
            GfpAdChoicesView adChoicesView = adView3.findViewById(R.id.ad_choices_view);
            ImageView appIconView = adView3.findViewById(R.id.app_icon);
            TextView textTitle = adView3.findViewById(R.id.text_title);
            TextView textBody = adView3.findViewById(R.id.text_body);
            TextView callToAction = adView3.findViewById(R.id.btn_call_to_action);
            View textAttr = adView3.findViewById(R.id.text_attr);
            adView3.setAssetsContainer(assetsContainer);
            adView3.setAdChoicesView(adChoicesView);
            adView3.setIconView(appIconView);
            adView3.setTitleView(textTitle);
            adView3.setBodyView(textBody);
            adView3.setCallToActionView(callToAction);
            adView3.setAdvertiserView(textAttr);

            textTitle.setText(nativeAd.getTitle());
            textBody.setText(nativeAd.getBody());
            callToAction.setText(nativeAd.getCallToAction());
            Image icon = nativeAd.getIcon();
            // With an icon the container is shown, but the image is loaded only when the icon has
            // a drawable.
            if (icon != null) {
                if (icon.getDrawable() != null) {
                    Glide.with(appIconView.getContext()).load(icon.getDrawable()).into(appIconView);
                }
                appIconContainer.setVisibility(View.VISIBLE);
            } else {
                // Without an icon the icon container is hidden and the title block gets a 25 dp
                // start margin; this cast assumes the layout gives it margin params.
                appIconContainer.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = appTextTitleContainer.getLayoutParams();
                if (layoutParams != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.setMarginStart(CommonUtils.dp2px(appTextTitleContainer.getContext(), 25));
                    appTextTitleContainer.setLayoutParams(marginLayoutParams);
                }
            }
            adView3.setNativeAd(nativeAd);
            adView = adView3;
        } else if (gfpAd instanceof GfpBannerAdView) {
            // A banner ad is already a view, so it is returned as the ad view itself.
            adView = (GfpBannerAdView) this.gfpAd;
        }
        return adView;
    }

    @LayoutRes
    public abstract int getLayoutResId();

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        // Built once, on the first call made while both a request and an exposure plan exist;
        // later calls return the cached resource, and the result is null until then.
        if (request != null && exposurePlan != null && exposureResource == null) {
            exposureResource = new RtbBannerExposureResource(getAdContainer(activity), request.getAdType())
                    .copyAdLogInfo(adInfo).setBatchNo(request.getBatchNo());
        }
        return exposureResource;
    }

    /**
     * Clears both the loader and the ad, so a second call does nothing; exceptions thrown during
     * destroy are logged, not rethrown.
     */
    @Override
    public final void onClosed() {
        try {
            if (adLoader != null) {
                adLoader.cancel();
                adLoader = null;
            }
            if (gfpAd != null) {
                if (gfpAd instanceof GfpNativeAd) {
                    ((GfpNativeAd) gfpAd).destroy();
                } else if (gfpAd instanceof GfpNativeSimpleAd) {
                    ((GfpNativeSimpleAd) gfpAd).destroy();
                } else if (gfpAd instanceof GfpBannerAdView) {
                    ((GfpBannerAdView) gfpAd).destroy();
                }
                gfpAd = null;
            }
        } catch (Exception e) {
            KLog.printStackTrace(e);
        }
    }

    @Override
    public final void cancel() {
        super.cancel();
        KLog.d(channelName + "  cancel");
        onClosed();
    }

    @Override
    public final String getExtra() {
        // Returns the lower-cased ad provider name, or "" if no provider name was recorded.
        return providerName;
    }
}
