/*
 * Loads one GFP ad for a finish-splash channel and shows it with a layout picked by ad type and
 * provider. loadAd3 waits for mediation SDK init, then loadGfpAd starts a loader with native,
 * native-simple and banner listeners; whichever type loads is stored in ad, and onGfpLoaded checks
 * it and reports through reportResult then notifyLoadResult. showAd builds the view and then
 * either hides the close control (popup variants) or calls startCountdown, which posts
 * countdownTask; each tick calls startCountdown again until countdown reaches zero. The fields ad,
 * adProvider, countdown and closeView carry state from load to show, and cancel removes both
 * posted runnables and stops the loader.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.naver.gfpsdk.AdEventListener;
import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.BannerViewLayoutType;
import com.naver.gfpsdk.GfpAd;
import com.naver.gfpsdk.GfpAdChoicesView;
import com.naver.gfpsdk.GfpAdLoader;
import com.naver.gfpsdk.GfpBannerAd;
import com.naver.gfpsdk.GfpBannerAdOptions;
import com.naver.gfpsdk.GfpBannerAdSize;
import com.naver.gfpsdk.GfpBannerAdView;
import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.GfpMediaView;
import com.naver.gfpsdk.GfpNativeAd;
import com.naver.gfpsdk.GfpNativeAdOptions;
import com.naver.gfpsdk.GfpNativeAdView;
import com.naver.gfpsdk.GfpNativeSimpleAd;
import com.naver.gfpsdk.GfpNativeSimpleAdOptions;
import com.naver.gfpsdk.GfpNativeSimpleAdView;
import com.naver.gfpsdk.GfpResponseInfo;
import com.naver.gfpsdk.Image;
import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.base.Environments;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.KKAdError;
import com.braredor.android.yrkad.model.splash.ExposureChannelStatus;
import com.braredor.android.yrkad.newui.channel.FinishSplashChannels;
import com.braredor.android.yrkad.newui.listener.ADLoadListener;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.view.CircularImageView;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 自定义广告加载类
 *
 */

public final class GfpFinishSplashAd extends AbstractAdChannel {

    /**
     * Log tag passed to every KLog.d call in this class.
     */
    private final String TAG = "w1";
    /**
     * Loader of the most recent request; loadGfpAd cancels and replaces it before each new
     * request, and cancel() stops it.
     */
    public GfpAdLoader adLoader;

    /**
     * GfpAD导入层包装后的广告对象
     */
    public GfpAd ad;

    public static final int INITIAL_STATE = 0;

    /**
     * Read from a string resource in loadAd3 and returned by getAppId; stays null if reading that
     * resource throws.
     */
    public String appId;
    /**
     * Taken from viewHolder.closeText in showAd just before the countdown starts, so it is null
     * during loading and the null checks in startCountdown and onAdImpression skip it until then.
     */
    public TextView closeView;

    /**
     * Lower-cased provider name set in onGfpLoaded and written to adInfo.subAdChannel; showAd uses
     * the value "ndp" to pick the popup layout and ChannelChecker.isGfa to pick the simple GFA
     * layout.
     */
    public String adProvider = "";

    /**
     * Counted in seconds: showAd sets it from showState.getShowDuring(), countdownTask decrements
     * it once per tick, and onAdClicked uses it to cap the dismiss delay.
     */
    public int countdown;//显示时长，等同于广告维度的display duration


    /**
     * Passes all arguments unchanged to AbstractAdChannel; no state of this class is set here.
     */
    public GfpFinishSplashAd(String channelName, int weight, CountdownTimer2 viewHolder, BaseSplashAd<AbstractSplashAd> splashAd) {
        super(channelName, weight, viewHolder, splashAd);
    }

    /**
     * Channels listed in FinishSplashChannels.GFP_NN get their own unit id from AdConfigManager;
     * every other channel shares the generic GFP unit id.
     */
    @Override
    public final String getAdUnitId() {
        if (FinishSplashChannels.GFP_NN.contains(channelName)) {
            return AdConfigManager.getInstance().getGfpNnUnitId();
        }
        return AdConfigManager.getInstance().getGfpUnitId();
    }

    /**
     * Only writes a log line; showError, countdownTask and clickDismissTask call it before
     * finishing or reporting.
     */
    @Override
    public final void removeView2() {
        LogHelper.append(new StringBuilder(), channelName, " removeView");
    }

    /**
     * Reports the current remaining seconds, shows and enables the close text, and schedules one
     * countdownTask run a second later. Because countdownTask calls this again after each
     * decrement, every call queues exactly one next tick. Example with countdown 3: ticks 3, then
     * 2 and 1 come from this method, and the final tick 0 comes from countdownTask itself.
     */
    public final void startCountdown() {
        if (showListener != null) showListener.onADTick(channelName, countdown);
        int remainSeconds = countdown;
        if (closeView != null) {
            closeView.setEnabled(true);
            closeView.setVisibility(View.VISIBLE);
            // The close label gets a leading space; the number of remaining seconds is passed to
            // viewHolder on its own through setRemainSeconds.
            String closeText = " " + YrkAdSDK.INS.getContext().getString(R.string.ad_finish_splash_close);
            viewHolder.setRemainSeconds(remainSeconds);
            closeView.setText(closeText);
        }
        // The tick is posted on the ad container's handler, which is the same view cancel()
        // removes it from.
        if (viewHolder != null && viewHolder.adContainer != null) {
            viewHolder.adContainer.postDelayed(countdownTask, 1000L);
        }
    }

    //-------------------------------------------------------------------------
    // 加载广告 reportResult -> notifyLoadResult
    //-------------------------------------------------------------------------

    @Override
    public final void loadAd3(final boolean preload, @NonNull final Activity activity, ADLoadListener findAdListener) {
        super.loadAd3(preload, activity, findAdListener);
        // Reading the app id sits in a try block so a missing resource only prints a stack trace
        // and loading still goes on.
        try {
            appId = activity.getString(R.string.gfp_ad_app_id);
            KLog.d(TAG, "loadAd :" + getAdId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getAdId();
        // The ad request starts only from the SDK init callback: success leads to loadGfpAd,
        // failure is reported with code -2 and the text "sdk init fail".
        MediationSdkInitializer.initSdk(new SdkInitListener() {
            @Override
            public void onInitResult(boolean initResult, String reason) {
                AdErrorLogger.log(new StringBuilder().append(channelName).append(" init sdk finish,success?").append(initResult)
                        .append(",message:"), reason);
                if (initResult) {
                    try {
                        // On success the request time since loadStartTime is logged and an upload
                        // is scheduled 1000 ms later.
                        loadGfpAd(activity);
                        LogCollector collector = LogCollector.INS;
                        collector.logForNaverRequest(adInfo, System.currentTimeMillis() - loadStartTime);
                        collector.delayUpload(1000);
                    } catch (Exception e) {
                        KLog.printStackTrace(e);
                        adInfo.describe = "load ad fail:" + e.getMessage();
                        reportResult(-1, false);
                        notifyLoadResult("load ad fail", false);
                    }
                } else {
                    adInfo.describe = "sdk init fail";
                    reportResult(-2, false);
                    notifyLoadResult("sdk init fail", false);
                }
            }
        });
    }

    /**
     * Builds the request parameters and a loader that accepts native, native-simple and banner
     * ads; each listener stores its ad in the shared ad field and calls onGfpLoaded. The custom
     * params carry the app version and the upper-cased default locale, e.g. locale en_US gives
     * language "EN" and country "US".
     */
    public final void loadGfpAd(final Activity activity) {
        KLog.d(TAG, "loadGfpAd :" + resolveAdUnitId());
        String adUnitId = resolveAdUnitId();

        AdParam.Builder builder = new AdParam.Builder()
                .setAdUnitId(adUnitId)
                .addCustomParam("appVersion", CommonUtils.getAppVersion())
                .addCustomParam("language", Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))
                .addCustomParam("country", Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()));
        AdParam adParam = builder.build();

        // The listener below is shared by all three ad types, and the loader times out after 60 *
        // 1000 = 60000 ms.
        GfpAdLoader.Builder adLoaderBuilder = new GfpAdLoader.Builder(activity, adParam)
                .withAdListener(new AdEventListener() {
                    @Override
                    public void onAdImpression() {
                        KLog.d(TAG, "onAdImpression");
                        viewStartTime = System.currentTimeMillis();
                        if (showListener != null) {
                            showListener.onADShow(channelName);
                            showListener.onADExposure(channelName, creativeType);
                        }
                        if (closeView != null) {
                            closeView.setOnClickListener(new CloseViewClickListener(GfpFinishSplashAd.this));
                        }
                        logViewDuring(adInfo.admt, false, false);
                        recordExposure();
                    }

                    @Override
                    public void onAdClicked() {
                        KLog.d(TAG, "onAdClicked");
                        adClicked = true;
                        logForAdClick("");
                        LogCollector.INS.delayUpload(50);
                        if (showListener != null) showListener.onADClicked(channelName, -1, null, null);
                        long delay = countdown * 1000;
                        if (delay > 1200L) delay = 1200L;
                        viewHolder.adContainer.postDelayed(clickDismissTask, delay);
                    }

                    @Override
                    public void onError(GfpError error, GfpResponseInfo gfpResponseInfo) {
                        String errorMsg = "error";
                        int errorCode = -1;
                        if (error != null) {
                            errorMsg = error.getErrorMessage() + ",sub code:" + error.getErrorSubCode();
                            errorCode = error.getErrorCode();
                            if (Environments.isDebugEnv()) {
                                String format = "code[%d] subCode[%s] message[%s] responseInfo[%s]";
                                String errorString = String.format(format, error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage(), error.toString());
                                KLog.d(TAG, MessageFormatter.format("errorString:  ", errorString));
                            }
                        }
                        // Stored as "code,message", e.g. "-1,error" when the SDK passes no error
                        // object.
                        adInfo.describe = errorCode + "," + errorMsg;

                        reportResult(errorCode, false);
                        notifyLoadResult(errorMsg, false);
                    }

                    @Override
                    public void onAdMetaChanged(Map<String, String> meta) {
                        KLog.d(TAG, "onAdMetaChanged");
                    }

                    @Override
                    public void onAdSizeChanged(GfpBannerAdSize bannerAdSize) {
                        KLog.d(TAG, "onAdSizeChanged");
                    }
                })
                .withTimeoutMillis(60 * 1000);

        // Native ads must supply a media view; addNativeFinishView registers a GfpMediaView for
        // it.
        GfpNativeAdOptions nativeAdOptions = new GfpNativeAdOptions.Builder()
                .setAdChoicesPlacement(3)
                .setHasMediaView(true)
                .build();

        GfpNativeSimpleAdOptions nativeSimpleAdOptions = new GfpNativeSimpleAdOptions.Builder()
                .build();

        // Banners use the fluid-width layout type so the banner can span the width of its slot.
        GfpBannerAdOptions gfpBannerAdOptions = new GfpBannerAdOptions.Builder()
                .setBannerViewLayoutType(BannerViewLayoutType.FLUID_WIDTH)
                .build();

        // All three load listeners write the same ad field, so onGfpLoaded decides by the runtime
        // type of ad.
        adLoaderBuilder.withNativeAd(nativeAdOptions, new GfpNativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(final GfpNativeAd gfpNativeAd) {
                ad = gfpNativeAd;
                onGfpLoaded();//广告加载成功回调
            }
        });

        adLoaderBuilder.withNativeSimpleAd(nativeSimpleAdOptions, new GfpNativeSimpleAd.OnNativeSimpleAdLoadedListener() {
            @Override
            public void onNativeSimpleAdLoaded(GfpNativeSimpleAd nativeSimpleAd) {
                ad = nativeSimpleAd;
                onGfpLoaded();//广告加载成功回调
            }
        });

        adLoaderBuilder.withBannerAd(gfpBannerAdOptions, new GfpBannerAd.OnBannerAdViewLoadedListener() {
            @Override
            public void onBannerAdViewLoaded(@NonNull GfpBannerAdView gfpBannerAdView) {
                ad = gfpBannerAdView;
                onGfpLoaded();
            }
        });

        // The previous request is cancelled and dropped before a new loader is built, so only the
        // newest loader is kept in adLoader.
        if (adLoader != null) {
            //先尝试取消上一个请求
            adLoader.cancel();
            adLoader = null;
        }
        adLoader = adLoaderBuilder.build();
        adLoader.loadAd(adParam);
    }

    /**
     * 广告加载完成后检查广告类型与素材，上报加载结果
     */
    public final void onGfpLoaded() {
        KLog.d(TAG, "gfpLoaded");
        String errorMsg;
        if (ad != null) {
            String adProviderName = ad.getAdProviderName();
            if (!TextUtils.isEmpty(adProviderName)) {
                // An empty provider name leaves adProvider at its earlier value, which starts as
                // the empty string.
                adProvider = adProviderName.toLowerCase();
            }
            adInfo.subAdChannel = adProvider;
            if (FinishSplashChannels.GFP_NN.contains(channelName)) {
                if (ad instanceof GfpNativeAd) {
                    creativeType = 1;
                    loadResultCode = 4003;
                    reportResult(0, true);
                    notifyLoadResult("", true);
                    return;
                }
                errorMsg = "not support gfpnn ad type";
            } else {
                Image image;
                if (ad instanceof GfpNativeAd) {
                    image = ((GfpNativeAd) ad).getImage();
                    KLog.d(TAG, "GfpNativeAd adapter   " + adProvider);
                } else if (ad instanceof GfpNativeSimpleAd) {
                    image = ((GfpNativeSimpleAd) ad).getImage();
                    KLog.d(TAG, "GfpNativeSimpleAd adapter   " + adProvider);
                } else {
                    // Banners have no image, so image stays null and the banner is accepted by the
                    // type check below instead.
                    if (ad instanceof GfpBannerAdView) {
                        KLog.d(TAG, "GfpBannerAdView adapter   " + adProvider);
                    }
                    image = null;
                }
                if (image != null || ad instanceof GfpBannerAdView) {
                    creativeType = 1;
                    loadResultCode = 4003;
                    reportResult(0, true);
                    notifyLoadResult("", true);
                    return;
                }
                errorMsg = "not ad image response";
            }
        } else {
            errorMsg = "no ad response";
        }
        // Reached for no ad, a wrong type on a GFP_NN channel, or a native ad without an image.
        loadResultCode = 4005;
        adInfo.describe = errorMsg;
        reportResult(-1, false);
        notifyLoadResult(errorMsg, false);
    }

    @Override
    public final void onShowPrepared() {
        throw null;
    }

    /**
     * 广告显示
     */
    @Override
    public final void showAd(int index, @NonNull Activity activity, List<Integer> layoutIds, FetchConfig config) {
        super.showAd(index, activity, layoutIds, config);
        if (!canShow(activity)) {
            return;
        }
        if (showListener != null) showListener.onADPresent(channelName, creativeType);
        KLog.d(TAG, "showAd");
        loadStatus = 40;
        showState.setShowing(true);
        super.onShowPrepared();
        LogCollector.INS.delayUpload(50);
        if (ad == null || viewHolder == null) {
            return;
        }
        try {
            if (ad instanceof GfpNativeAd) {
                // Native ads on GFP_NN channels, or from provider "ndp", use the popup layout;
                // other native ads use the full native layout.
                if (FinishSplashChannels.GFP_NN.contains(channelName) || ((ad instanceof GfpNativeAd) && "ndp".equals(adProvider))) {
                    buildNativeFinishPopup(activity, (GfpNativeAd) ad);
                } else {
                    addNativeFinishView(activity, (GfpNativeAd) ad);
                }
                viewHolder.bindViews();
            } else if (ad instanceof GfpNativeSimpleAd) {
                // GFA simple ads get the framed layout and bindViews; other simple ads are added
                // bare at full size with the logo shown, and bindViews is not called for them.
                if (ChannelChecker.isGfa(adProvider)) {
                    addNativeSimpleFinishView(activity, (GfpNativeSimpleAd) ad);
                    viewHolder.bindViews();
                } else {
                    ViewGroup adContainer = viewHolder.adContainer;
                    GfpNativeSimpleAd nativeSimpleAd = (GfpNativeSimpleAd) ad;
                    GfpNativeSimpleAdView nativeSimpleAdView = new GfpNativeSimpleAdView(activity);
                    nativeSimpleAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    nativeSimpleAdView.setNativeSimpleAd(nativeSimpleAd);
                    adContainer.addView(nativeSimpleAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView logoView = viewHolder.logoView;
                    if (logoView != null) {
                        logoView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (ad instanceof GfpBannerAdView) {
                addBannerFinishView(activity, (GfpBannerAdView) ad);
                viewHolder.bindViews();
            } else {
                showError("gfp does not belong GfpNativeAd/GfpNativeSimpleAd/BannerView");
                return;
            }

            // These steps run only after a view was added, since the unknown-type branch returns
            // before reaching them.
            viewHolder.setAnimDelay(100);
            countdown = showState.getShowDuring();
            closeView = viewHolder.closeText;
            adAppearing = true;
            showState.setAdAppearing(true);
            // The popup variants hide the countdown close text and its tip and never start the
            // countdown, so countdownTask is not posted for them; they close through the popup
            // close button wired in buildNativeFinishPopup.
            if (FinishSplashChannels.GFP_NN.contains(channelName) || ((ad instanceof GfpNativeAd) && "ndp".equals(adProvider))) {
                closeView.setVisibility(View.GONE);
                viewHolder.closeTip.setVisibility(View.GONE);
            } else {
                startCountdown();
            }
        } catch (Exception e) {
            KLog.printStackTrace(e);
            showError(e.getMessage());
        }
    }

    /**
     * Inflates a popup whose root is a GfpNativeAdView, registers its asset views with the SDK,
     * fills body, extra text "desc2", notice and a colored advertiser title, sets styles chosen by
     * host environment, adds the popup to the ad container at full size, and wires the close
     * button to PopupCloseClickListener.
     */
    public final void buildNativeFinishPopup(Context context, GfpNativeAd naverAd) {
        GfpNativeAdView nativeAdView = (GfpNativeAdView) View.inflate(context, R.layout.layout_gfp_native_finish_popup, null);

        ViewGroup assetsContainer = nativeAdView.findViewById(R.id.assets_container);
        GfpAdChoicesView adChoicesView = nativeAdView.findViewById(R.id.ad_choices_view);
        View closeView = nativeAdView.findViewById(R.id.ivPopupClose);
        TextView titleView = nativeAdView.findViewById(R.id.tvVerveTitle);
        TextView ctaView = nativeAdView.findViewById(R.id.tvVerveBtnTitle);
        View advertiserView = nativeAdView.findViewById(R.id.tv_advertiser);
        CircularImageView logoView = nativeAdView.findViewById(R.id.ivVerveIcon);
        ViewGroup adContent = nativeAdView.findViewById(R.id.flVerveContent);
        View multiImage = nativeAdView.findViewById(R.id.llMultiImage);
        FrameLayout popupFinishFbadBg = nativeAdView.findViewById(R.id.flADCornerLabel);
        View topSafeSpaceView = nativeAdView.findViewById(R.id.viewTopSafeArea);//安全距离 适配带刘海手机


        TextView bodyView = nativeAdView.findViewById(R.id.tvExtraSubTitle1);
        TextView notifyView = nativeAdView.findViewById(R.id.tvExtraSubTitle2);
        TextView tipView = nativeAdView.findViewById(R.id.tvBottomTips);

        nativeAdView.setAssetsContainer(assetsContainer);
        nativeAdView.setAdChoicesView(adChoicesView);
        nativeAdView.setIconView(logoView);
        nativeAdView.setTitleView(titleView);
        nativeAdView.setCallToActionView(ctaView);
        String body = naverAd.getBody();
        bodyView.setText(body);
        nativeAdView.setBodyView(bodyView);
        // Each optional text view is hidden when its value is empty, so the popup only shows
        // fields the ad supplies.
        bodyView.setVisibility(TextUtils.isEmpty(body) ? View.GONE : View.VISIBLE);

        String notifyValue = naverAd.getExtraText("desc2");
        nativeAdView.setExtraTextView("desc2", notifyView);
        notifyView.setText(notifyValue);
        notifyView.setVisibility(TextUtils.isEmpty(notifyValue) ? View.GONE : View.VISIBLE);

        String notice = naverAd.getNotice();
        nativeAdView.setNoticeView(tipView);
        tipView.setVisibility(TextUtils.isEmpty(notice) ? View.GONE : View.VISIBLE);
        tipView.setText(naverAd.getNotice());

        // The title view is registered both as the title and as the advertiser view, because it
        // shows the advertiser name inside the composed title.
        nativeAdView.setAdvertiserView(titleView);//广告来源

        String prefix = YrkAdSDK.get().getContext().getString(R.string.ad_finish_splash_ndp_title_prefix);
        String suffix = YrkAdSDK.get().getContext().getString(R.string.ad_finish_splash_ndp_title_suffix);
        String advertiserName = naverAd.getAdvertiserName();
        // The title is prefix, a newline only if the prefix is not empty, the advertiser name,
        // then a space and the suffix. Example: prefix "P", name "ABC", suffix "S" gives "P\nABC
        // S", and the color span covers indexes 2 to 5.
        String fullTitleText = prefix;
        int start = -1;
        int end = -1;
        // The accent color for the advertiser name starts at a default and is replaced by the
        // first host-environment check that matches.
        int color = Color.parseColor("#0BCFFF");
        if (Environments.isSnow()) {
            color = Color.parseColor("#0BCFFF");
        } else if (Environments.isB612()) {
            color = Color.parseColor("#0BD4D2");
        } else if (Environments.isFoodie()) {
            color = Color.parseColor("#FFBB00");
        } else if (Environments.isSoda()) {
            color = Color.parseColor("#59BEED");
        } else if (Environments.isEpik()) {
            color = Color.parseColor("#0BCFFF");
        } else if (Environments.isVita()) {
            color = Color.parseColor("#333333");
        }

        if (!TextUtils.isEmpty(prefix)) {
            fullTitleText += "\n";
        }
        if (!TextUtils.isEmpty(advertiserName)) {
            start = fullTitleText.length();
            fullTitleText += advertiserName;
            end = fullTitleText.length();
        }
        if (!TextUtils.isEmpty(suffix)) {
            fullTitleText += " " + suffix;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(fullTitleText);
        // No span is added when the advertiser name is empty, since start then stays -1.
        if (!TextUtils.isEmpty(advertiserName) && start > -1) {
            style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        titleView.setText(style);


        String cta = YrkAdSDK.get().getContext().getString(R.string.ad_finish_splash_ndp_title_cta);
        ctaView.setText(cta);

        // The first matching host-environment check picks the CTA background; the fallback is the
        // same drawable as the first branch.
        int ctaViewBgResId = Environments.isSnow() ? R.drawable.shape_splash_finish_popup_button2_snow
                : Environments.isB612() ? R.drawable.shape_splash_finish_popup_button2_b612
                : Environments.isFoodie() ? R.drawable.shape_splash_finish_popup_button2_foodie
                : Environments.isSoda() ? R.drawable.shape_splash_finish_popup_button2_soda
                : Environments.isEpik() ? R.drawable.shape_splash_finish_popup_button2_epik
                : Environments.isVita() ? R.drawable.shape_splash_finish_popup_button2_vita
                : R.drawable.shape_splash_finish_popup_button2_snow;
        ctaView.setBackgroundResource(ctaViewBgResId);
        View llActionButtonBgView = nativeAdView.findViewById(R.id.llActionButtonBg);
        int backgroundResId = Environments.isSnow() ? R.drawable.shape_finish_splash_popup_button_bg_snow
                : Environments.isB612() ? R.drawable.shape_finish_splash_popup_button_bg_b612
                : Environments.isFoodie() ? R.drawable.shape_finish_splash_popup_button_bg_foodie
                : Environments.isSoda() ? R.drawable.shape_finish_splash_popup_button_bg_soda
                : Environments.isEpik() ? R.drawable.shape_finish_splash_popup_button_bg_epik
                : Environments.isVita() ? R.drawable.shape_finish_splash_popup_button_bg_vita
                : R.drawable.shape_finish_splash_popup_button_bg_snow;
        llActionButtonBgView.setBackgroundResource(backgroundResId);

        Image logoImage = naverAd.getIcon();
        // The icon view stays visible whenever the ad has an icon, even if that icon has no
        // drawable and Glide is not called.
        if (logoImage != null) {
            KLog.d(channelName + "  icon uri:" + logoImage.getUri());
            if (logoImage.getDrawable() != null) {
                Glide.with(logoView.getContext()).load(logoImage.getDrawable()).into(logoView);
            }
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        adContent.setClipChildren(false);
        multiImage.setVisibility(View.VISIBLE);

        // setNativeAd runs after every asset view is registered and before the view is attached to
        // the container.
        ViewGroup adContainer = viewHolder.adContainer;
        nativeAdView.setNativeAd(naverAd);
        adContainer.addView(nativeAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        closeView.setOnClickListener(new PopupCloseClickListener(this));
        assetsContainer.setOnClickListener(new BlockClickListener());
    }

    /**
     * Centers the banner view with wrap_content size inside the layout's content frame, sets a
     * logo for the host environment (resource 0 clears it), adds the layout to the ad container
     * and moves the shared countdown container into this layout's close slot.
     */
    public final void addBannerFinishView(Activity activity, GfpBannerAdView gfpBannerAdView) {
        View layoutView = View.inflate(activity, R.layout.layout_gfp_banner_finish, null);
        FrameLayout adContent = layoutView.findViewById(R.id.ad_content);
        ImageView logoView = layoutView.findViewById(R.id.ivVerveIcon);
        ViewGroup adContainer = viewHolder.adContainer;
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerLayoutParams.gravity = Gravity.CENTER;
        adContent.addView(gfpBannerAdView, bannerLayoutParams);
        if (Environments.isB612()) {
            logoView.setImageResource(R.drawable.ic_b612_banner_logo);
        } else if (Environments.isSnow()) {
            logoView.setImageResource(R.drawable.ic_snow_banner_logo);
        } else if (Environments.isSoda()) {
            logoView.setImageResource(R.drawable.ic_soda_banner_logo);
        } else if (Environments.isFoodie()) {
            logoView.setImageResource(R.drawable.ic_foodie_banner_logo);
        } else if (Environments.isEpik()) {
            logoView.setImageResource(R.drawable.ic_epik_banner_logo);
        } else if (Environments.isVita()) {
            logoView.setImageResource(R.drawable.ic_vita_banner_logo);
        } else {
            logoView.setImageResource(0);
        }


        adContainer.addView(layoutView);

        ViewGroup closeContainer = layoutView.findViewById(R.id.flGfpFinishDialogCountdown);
        View containerView = viewHolder.countdownContainer;
        // The countdown container is detached from its current parent before it is added, because
        // a view can have only one parent and addView would throw otherwise; without a ViewGroup
        // parent it is left where it is.
        if (closeContainer != null && containerView != null) {
            ViewParent parent = containerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(containerView);
                closeContainer.addView(containerView);
            }
        }
    }

    /**
     * Wraps the simple ad in a full-size GfpNativeSimpleAdView inside the GFA layout, adds that
     * layout to the ad container, and moves the countdown container into the layout's close slot
     * the same way as the banner path.
     */
    public final void addNativeSimpleFinishView(Activity activity, GfpNativeSimpleAd nativeSimpleAd) {
        GfpNativeSimpleAdView gfaAdView = new GfpNativeSimpleAdView(activity);
        gfaAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gfaAdView.setNativeSimpleAd(nativeSimpleAd);

        View layoutView = View.inflate(activity, R.layout.layout_gfp_gfa_finish, null);
        FrameLayout adContent = layoutView.findViewById(R.id.ad_content);
        FrameLayout.LayoutParams adMediaLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adMediaLayoutParams.gravity = Gravity.CENTER;
        adContent.addView(gfaAdView, adMediaLayoutParams);
        ViewGroup adContainer = viewHolder.adContainer;
        adContainer.addView(layoutView);

        View containerView = viewHolder.countdownContainer;
        ViewGroup closeContainer = layoutView.findViewById(R.id.flGfpFinishDialogCountdown);
        if (closeContainer != null && containerView != null) {
            ViewParent parent = containerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(containerView);
                closeContainer.addView(containerView);
            }
        }
    }

    /**
     * Inflates the v2 native layout fully transparent, registers all asset views including the
     * media view, fills title, body and CTA straight from the ad, attaches it to the ad container
     * and moves the countdown container into the slot inside the native view.
     */
    public final void addNativeFinishView(Context context, GfpNativeAd ad) {
        View layoutView = View.inflate(context, R.layout.layout_gfp_native_finish_v2, null);
        layoutView.setAlpha(0f);
        GfpNativeAdView nativeAdView = layoutView.findViewById(R.id.gfp_native_ad);

        RelativeLayout rlVerveContent = nativeAdView.findViewById(R.id.assets_container);
        GfpMediaView gfpMediaView = nativeAdView.findViewById(R.id.ad_media);
        GfpAdChoicesView adChoicesView = nativeAdView.findViewById(R.id.ad_choices_view);
        TextView titleView = nativeAdView.findViewById(R.id.tvVerveTitle);
        TextView bodyView = nativeAdView.findViewById(R.id.tvVerveSubTitle);
        TextView ctaView = nativeAdView.findViewById(R.id.tvVerveBtnTitle);
        View advertiserView = nativeAdView.findViewById(R.id.tv_advertiser);
        CircularImageView logoView = nativeAdView.findViewById(R.id.ivVerveIcon);
        ViewGroup adContent = nativeAdView.findViewById(R.id.flVerveContent);
        View multiImage = nativeAdView.findViewById(R.id.llMultiImage);


        // View.post queues the task until the view is attached, so NativeLayoutReadyTask runs
        // after the layout has been added below.
        rlVerveContent.post(new NativeLayoutReadyTask(nativeAdView, rlVerveContent, layoutView));

        nativeAdView.setAssetsContainer(rlVerveContent);
        nativeAdView.setMediaView(gfpMediaView);
        nativeAdView.setAdChoicesView(adChoicesView);
        nativeAdView.setIconView(logoView);
        nativeAdView.setTitleView(titleView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(ctaView);
        nativeAdView.setAdvertiserView(advertiserView);//广告来源


        // Unlike the popup, these texts come directly from the ad fields with no empty checks or
        // hiding.
        titleView.setText(ad.getTitle());
        bodyView.setText(ad.getBody());
        ctaView.setText(ad.getCallToAction());

        Image logoImage = ad.getIcon();
        if (logoImage != null) {
            if (logoImage.getDrawable() != null) {
                Glide.with(logoView.getContext()).load(logoImage.getDrawable()).into(logoView);
            }
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }

        adContent.setClipChildren(false);
        multiImage.setVisibility(View.VISIBLE);

        ViewGroup adContainer = viewHolder.adContainer;
        nativeAdView.setNativeAd(ad);
        adContainer.addView(layoutView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View containerView = viewHolder.countdownContainer;
        // The close slot is looked up inside the native ad view, not in the outer layout as in the
        // banner and GFA paths.
        ViewGroup closeContainer = nativeAdView.findViewById(R.id.flGfpFinishDialogCountdown);
        if (closeContainer != null && containerView != null) {
            ViewParent parent = containerView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(containerView);
                closeContainer.addView(containerView);
            }
        }
    }


    /**
     * Called once per load outcome, always before notifyLoadResult: updates the timeout flag,
     * measures the time since loadStartTime, logs a present or a no-present event with the result
     * code, and schedules an upload 1000 ms later.
     */
    public final void reportResult(int result, boolean success) {
        updateTimeoutFlag();
        long cmsTime = System.currentTimeMillis() - loadStartTime;
        if (success) {
            LogCollector.INS.logForNaverPresent(adInfo, cmsTime);
        } else {
            LogCollector.INS.logForNaverNoPresent(adInfo, result, cmsTime);
        }
        LogCollector.INS.delayUpload(1000);
    }

    /**
     * Logs the message, marks the ad as not showing, reports an exposure status of 4 with error
     * code -1 using the same text for both error strings, then calls cancel to stop pending ticks
     * and the loader.
     */
    public final void showError(String msg) {
        KLog.d(channelName + " show ad error:" + msg);
        removeView2();
        showState.setShowing(false);
        if (showListener != null)
            showListener.onADError(new ExposureChannelStatus(adInfo.planId, channelName, 4), channelName,
                    new KKAdError(-1, ErrorMessageBuilder.build(new StringBuilder(), channelName, msg),
                            ErrorMessageBuilder.build(new StringBuilder(), channelName, msg)));
        cancel();
    }

    /**
     * Removing a runnable that is not queued has no effect, so this can run after a task has
     * already fired; showError, countdownTask and clickDismissTask each call it.
     */
    @Override
    public final void cancel() {
        super.cancel();
        if (viewHolder != null && viewHolder.adContainer != null) {
            viewHolder.adContainer.removeCallbacks(countdownTask);
            viewHolder.adContainer.removeCallbacks(clickDismissTask);
        }
        if (adLoader != null) {
            adLoader.cancel();
        }
    }

    /**
     * Each run decrements countdown; above zero it logs the remaining time and calls
     * startCountdown to report the tick and queue the next run. At zero or below it reports tick
     * 0, logs a close when the ad was not clicked, then finishes and cancels.
     */
    public final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown <= 0) {
                boolean isTimeOut = true;
                KLog.d(channelName + " countdown finish,adClicked:" + adClicked + ",isNormal:" + isTimeOut);
                if (showListener != null) showListener.onADTick(channelName, 0L);
                // isTimeOut is set to true just above, so the close is logged exactly when
                // adClicked is false.
                if (!adClicked && isTimeOut) {
                    logForAdClose(false);
                    LogCollector.INS.delayUpload(50);
                }
                removeView2();
                onAdFinish();
                cancel();
            } else {
                NumberLogHelper.append(new StringBuilder("count down remain time:"), countdown);
                startCountdown();
            }
        }
    };


    /**
     * Runs after the click delay set in onAdClicked; its cancel call removes any queued
     * countdownTask, so the countdown does not call onAdFinish a second time.
     */
    public final Runnable clickDismissTask = new Runnable() {
        @Override
        public void run() {
            LogHelper.append(new StringBuilder(), channelName, " click and remove all view");
            removeView2();
            onAdFinish();
            cancel();
        }
    };

    /**
     * Returns the id read in loadAd3, or null if the load has not run or reading the resource
     * failed.
     */
    @Override
    public final String getAppId() {
        return appId;
    }


}
