/*
 * Banner channel that loads an ad through the Naver GFP SDK. load reads the app id from resources
 * and starts the mediation SDK. Only on a successful init does loadGfpAd build an AdParam and a
 * single GfpAdLoader that asks for native, native-simple and banner ads at once. onAdLoaded takes
 * the resulting GfpAd or null, keeps it in gfpAd, records the provider name and reports success or
 * no response. createAdView later turns the stored ad into a view with size hints, and cancel and
 * onClosed cancel the loader and destroy the ad.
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
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.base.ad.ExposureResource;
import com.braredor.android.yrkad.re.base.ad.banner.RtbBannerExposureResource;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.Locale;

public final class NaverGfpAd extends AbstractBannerAd {
    /**
     * Empty until a loaded ad reports a non-empty provider name; it is copied to
     * adInfo.subAdChannel and returned by getExtra.
     */
    public String subChannel = "";
    public GfpAdLoader adLoader;
    public GfpAd gfpAd;
    /**
     * Read from a string resource in load; it stays unset if that lookup throws.
     */
    public String appId;

    @Override
    public final String fetchAdId() {
        return appId;
    }

    @Override
    public final String fetchSlotId() {
        // The slot comes from the RemoteConfig singleton, not from per-instance state.
        return RemoteConfig.getInstance().getSlotId();
    }

    public NaverGfpAd(String channelName, int channelId,
               String dspId, String extra, BaseAdController adController) {
        super(channelName, channelId, dspId, extra, adController);

        // At construction the log field admt and the creative type are fixed as image, whatever
        // kind of GFP ad is loaded later.
        adInfo.admt = "I";
        setCreativeType(CreativeType.IMAGE);
    }

    @Override
    public final void layoutAd(Context context, FrameLayout containerView) {
    }

    @Override
    public final void load(Activity activity, AdRequest2 adRequest) {
        super.load(activity, adRequest);
        try {
            // A failure here is printed and swallowed, so loading continues without an app id.
            appId = activity.getString(R.string.gfp_ad_app_id);
            KLog.d(channelName + " loadAd app id:" + appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getAdId2();
        // The ad request waits for the SDK init callback; loadGfpAd runs only when init succeeds.
        MediationSdkInitializer.initSdk(new SdkInitListener() {
            @Override
            public void onInitResult(boolean initSuccess, String error) {
                LogHelper.appendAndLog(new StringBuilder().append(channelName).append(" init sdk finish,success?")
                        .append(initSuccess).append(",message:"), error);
                if (initSuccess) {
                    try {
                        loadGfpAd(activity);
                        // Set only after loadGfpAd returns without throwing, that is once the
                        // request has been sent, and the request is then logged.
                        errorCode = 4002;
                        LogCollector.INS.logForRtbRequest2(adInfo);
                    } catch (Exception exception) {
                        KLog.printStackTrace(exception);
                        // Exceptions thrown while building or starting the loader are reported as
                        // a failed load, with the message kept in adInfo.describe.
                        errorCode = 4009;
                        adInfo.describe = "load ad fail:" + exception.getMessage();
                        reportResult(-1, false);
                        postLoadResult("load ad fail", false);
                    }
                } else {
                    errorCode = 4009;
                    adInfo.describe = "sdk init fail";
                    // reportResult gets -2 for an init failure, against -1 for a load failure.
                    reportResult(-2, false);
                    postLoadResult("sdk init fail", false);
                }
            }
        });
    }

    public final void onAdLoaded(GfpAd gfpAd2) {
        // Stored before the null check, so a null result also clears any earlier ad.
        gfpAd = gfpAd2;

        KLog.d(channelName, "onAdLoaded");
        if (gfpAd != null) {
            String subReal = gfpAd.getAdProviderName();
            // The provider name is lowercased with the default locale; for example "Abc" becomes
            // "abc".
            if (!TextUtils.isEmpty(subReal)) {
                subChannel = subReal.toLowerCase();
            }
            adInfo.subAdChannel = subChannel;
            // These branches only log the ad kind; success is reported the same way for each kind.
            if (gfpAd instanceof GfpNativeAd) {
                KLog.d(channelName, "GfpNativeAd adapter   " + subChannel);
            } else if (gfpAd instanceof GfpNativeSimpleAd) {
                KLog.d(channelName, "GfpNativeSimpleAd adapter   " + subChannel);
            } else if (gfpAd instanceof GfpBannerAdView) {
                KLog.d(channelName, "GfpBannerAdView adapter   " + subChannel);
            }
            errorCode = 4003;
            reportResult(0, true);
            postLoadResult("", true);
        } else {
            errorCode = 4005;
            adInfo.describe = "no ad response";
            reportResult(-1, false);
            postLoadResult("no ad response", false);
        }
    }

    public final ViewGroup createAdView(Context context, GfpAd gfpAd2) {
        // Each of the three ad kinds the loader can return gets its own view; for any other value
        // the method returns null.
        if (gfpAd2 instanceof GfpNativeSimpleAd) {

            GfpNativeSimpleAdView nativeSimpleAdView = new GfpNativeSimpleAdView(context);
            nativeSimpleAdView.setNativeSimpleAd((GfpNativeSimpleAd) gfpAd2);
            return nativeSimpleAdView;

        } else if (gfpAd2 instanceof GfpNativeAd) {

            GfpNativeAd nativeAd = (GfpNativeAd) gfpAd;
            // Inflated with no parent; each child view is then registered with the GfpNativeAdView
            // so the SDK knows which view plays which role.
            GfpNativeAdView nativeAdView = (GfpNativeAdView) View.inflate(context, R.layout.layout_gfp_confirm_native_ad_banner, null);
            // 资源容器
            final ViewGroup assetsContainer = nativeAdView.findViewById(R.id.assets_container);
            // 应用图标容器
            final ViewGroup appIconContainer = nativeAdView.findViewById(R.id.app_icon_container);
            // 标题文字容器
            final ViewGroup appTextTitleContainer = nativeAdView.findViewById(R.id.app_text_title_container);
            // Ad Choices 容器
            final GfpAdChoicesView adChoicesView = nativeAdView.findViewById(R.id.ad_choices_view);
            // 应用图标 ImageView
            final ImageView appIcon = nativeAdView.findViewById(R.id.app_icon);
            // Native Ad 标题 TextView
            final TextView titleTextView = nativeAdView.findViewById(R.id.text_title);
            // Native Ad 内容 TextView
            final TextView bodyTextView = nativeAdView.findViewById(R.id.text_body);
            // 应用安装按钮 Button
            final TextView calToActionButton = nativeAdView.findViewById(R.id.btn_call_to_action);
            // Native Ad 广告主 TextView
            final View advertiserView = nativeAdView.findViewById(R.id.text_attr);

            nativeAdView.setAssetsContainer(assetsContainer);
            nativeAdView.setAdChoicesView(adChoicesView);
            nativeAdView.setIconView(appIcon);
            nativeAdView.setTitleView(titleTextView);
            nativeAdView.setBodyView(bodyTextView);
            nativeAdView.setCallToActionView(calToActionButton);
            nativeAdView.setAdvertiserView(advertiserView);

            // 原生广告标题
            titleTextView.setText(nativeAd.getTitle());
            // 原生广告内容
            bodyTextView.setText(nativeAd.getBody());
            // 原生广告Call to Action
            calToActionButton.setText(nativeAd.getCallToAction());

            // 获取应用程序的图标
            Image iconImage = nativeAd.getIcon();
            // If the icon is missing, its container is hidden and the title container gets a 30dp
            // start margin instead.
            if (iconImage != null) {
                if (iconImage.getDrawable() != null) {
                    // Glide loads the icon drawable into the ImageView only when the image has a
                    // drawable; the container is shown either way.
                    com.bumptech.glide.Glide.with(appIcon)
                            .load(iconImage.getDrawable())
                            .into(appIcon);
                }
                // 应用的图标容器显示
                appIconContainer.setVisibility(View.VISIBLE);
            } else {
                // 应用的图标容器不显示
                appIconContainer.setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = appTextTitleContainer.getLayoutParams();
                if (lp != null) {
                    // The cast needs the parent layout to supply MarginLayoutParams; other params
                    // would throw here.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
                    params.setMarginStart(CommonUtils.dp2px(appTextTitleContainer.getContext(), 30.0F));
                    appTextTitleContainer.setLayoutParams(params);
                }
            }

            // The ad is attached only after all the child views are bound and filled.
            nativeAdView.setNativeAd(nativeAd);
            return nativeAdView;
        } else if (gfpAd2 instanceof GfpBannerAdView) {
            // A banner ad is already a view, so it is returned as it is.
            GfpBannerAdView nativeAdView = (GfpBannerAdView) gfpAd;
            return nativeAdView;
        }
        return null;
    }

    @Override
    public final Pair<View, Pair<Integer, Integer>> createAdView(Context context) {
        // Size hints: native kinds take full width and wrap their height, while a banner wraps
        // both; with no ad loaded the result is null.
        if (gfpAd instanceof GfpNativeAd) {
            return new Pair<>(createAdView(context, gfpAd), new Pair<>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (gfpAd instanceof GfpNativeSimpleAd) {
            return new Pair<>(createAdView(context, gfpAd), new Pair<>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (gfpAd instanceof GfpBannerAdView) {
            return new Pair<>(createAdView(context, gfpAd), new Pair<>(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return null;
    }

    @Override
    public final ExposureResource getExposureResource(Activity activity) {
        // Built once, and only when both a request and an exposure plan exist; otherwise the
        // earlier value is returned, which may be null.
        if (request != null && exposurePlan != null && exposureResource == null) {
            exposureResource = new RtbBannerExposureResource(getAdContainer(activity), request.getAdType())
                    .copyAdLogInfo(adInfo).setBatchNo(request.getBatchNo());
        }
        return exposureResource;
    }

    @Override
    public final void onClosed() {
        try {
            // The loader is cancelled before the ad is destroyed, and both fields are nulled so a
            // repeated call does nothing; any exception is logged and swallowed.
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
        // After the base cancel, SDK resources are released through onClosed.
        onClosed();
    }

    public final void loadGfpAd(Activity activity) {
        KLog.d(channelName, "loadGfpAd :" + getSlotId());
        // Custom params carry the app version and the default locale's language and country in
        // upper case; for example en and us become "EN" and "US".
        final String adUnitId = getSlotId();

        // AdParam
        final AdParam adParam = new AdParam.Builder()
                .setAdUnitId(adUnitId)
                .addCustomParam("appVersion", CommonUtils.getAppVersion())
                .addCustomParam("language", Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))
                .addCustomParam("country", Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()))
                .build();

        // AdLoader
        final GfpAdLoader.Builder adLoaderBuilder = new GfpAdLoader.Builder(activity, adParam)
                .withAdListener(new GfpAdLoadListener(this, activity));
        if (request != null) {
            // The SDK timeout follows the request's fetch delay; without a request the loader
            // keeps the SDK's own timeout.
            final long timeoutMillis = request.getFetchDelay();
            KLog.d("gfp timeout " + timeoutMillis);
            adLoaderBuilder.withTimeoutMillis(timeoutMillis);
        }
        // 配置加载原生广告
        adLoaderBuilder.withNativeAd(new GfpNativeAdOptions.Builder()
                        .setAdChoicesPlacement(1)
                        .setHasMediaView(false)
                        .build(),
                new NaverNativeAdListener(this));


        adLoaderBuilder.withNativeSimpleAd(new GfpNativeSimpleAdOptions.Builder()
                        .setAdChoicesPlacement(1)
                        .build(),
                new NaverNativeSimpleAdListener(this));

        // Banners use the FIXED layout type.
        adLoaderBuilder.withBannerAd(new GfpBannerAdOptions.Builder()
                        .setBannerViewLayoutType(BannerViewLayoutType.FIXED)
                        .build(),
                new NaverBannerAdListener(this));
        // 广告加载
        if (adLoader != null) {
            // Any earlier loader is cancelled first, so each instance has at most one request in
            // flight.
            adLoader.cancel();
            adLoader = null;
        }
        adLoader = adLoaderBuilder.build();
        adLoader.loadAd(adParam);
    }

    @Override
    public final String getExtra() {
        // Returns the lowercased provider name, or an empty string if no ad has reported one.
        return subChannel;
    }

}
