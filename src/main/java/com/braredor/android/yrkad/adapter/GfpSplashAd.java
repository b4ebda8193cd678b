/*
 * A splash channel built on RtbTrackedAd that runs through the GFP SDK's interstitial manager.
 * load reads the app id from resources, marks a load as pending and waits for mediation SDK
 * initialization. It then builds the ad request and starts a GfpInterstitialAdManager, whose
 * events go to a GfpAdListener2. loadingFlag tracks that pending load: logPresent and logNoPresent
 * clear it, and cancel logs a missing present only while it is still set. show displays the ad
 * only when the manager reports it is loaded, and cancel destroys the manager at most once.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.GfpInterstitialAdManager;
import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.re.YrkRewardVideoAd;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.Locale;
import java.util.Map;

public final class GfpSplashAd extends RtbTrackedAd {
    public static final int DEFAULT_STATUS = 0;
    public String appId;
    public GfpInterstitialAdManager gfpManager;
    public boolean loadingFlag = false; // 加载中，cancel时需要补打点
    /**
     * Guards against destroying the manager twice.
     */
    public boolean destroyedFlag = false;
    public String adExtra = "";

    public GfpSplashAd(String tag, int priority, String appId, String slotId, BaseAdController controller) {
        super(tag, priority, appId, slotId, controller);
    }

    @Override
    public final String getSlotId() {
        BaseAdController controller = request;
        Map<String, Object> params;
        String position = null;
        // The "position" extension parameter is used only when the map is non-empty and the value
        // is a String.
        if (controller != null && !CommonUtils.isEmpty(params = controller.getExtendsParameters())
                && params.containsKey("position") && (params.get("position") instanceof String)) {
            position = (String) params.get("position");
        }
        // A position of "html" selects the HTML slot id; any other value, or none, uses the
        // inherited slot id.
        if (TextUtils.equals(position, "html")) {
            return AdConfigManager.get().getHtmlSlotId();
        }
        return super.getSlotId();
    }

    @Override
    public final String fetchAdId() {
        return appId;
    }

    @Override
    public final String fetchAdUnitId() {
        return AdConfigManager.get().getGfpUnitId();
    }

    @Override
    public final String getAdExtra() {
        return adExtra;
    }

    @Override
    public final void load(Activity activity, AdRequest2 callback) {
        super.load(activity, callback);
        try {
            // If the resource lookup throws, the failure is printed and appId keeps its previous
            // value.
            appId = activity.getString(R.string.gfp_ad_app_id);
            KLog.d(this.adState + " loadAd app id:" + appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set before initialization starts, so a cancel during init still logs the missing
        // present.
        loadingFlag = true;
        fetchSlotId();
        MediationSdkInitializer.initSdk(new SdkInitListener() { // 触发初始化
            @Override
            public final void onInitResult(boolean ok, String desc) {
                KLog.d("e2", " init sdk finish,success?" + ok + ",message:" + desc);
                // The ad request is built only after a successful init; building it reads
                // getSlotId, so the html override applies.
                if (ok) {
                    KLog.d("e2", "loadGfpAd");
                    // 初始化成功才开始使用
                    AdParam.Builder builder = new AdParam.Builder()
                            .setAdUnitId(getSlotId())
                            .addCustomParam("appVersion", CommonUtils.getAppVersion())
                            .addCustomParam("language", Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))
                            .addCustomParam("country", Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()));
                    // vip参数透传
                    if (request instanceof YrkRewardVideoAd
                            && ((YrkRewardVideoAd) request).isVipReward()) {
                        String vip = (request instanceof YrkRewardVideoAd) ? ((YrkRewardVideoAd) request).getLoadStepId() : null;
                        if (vip == null) {
                            vip = "";
                        }
                        builder.addCustomParam("vippath", vip);
                    }
                    AdParam adParam = builder.build();
                    // A new manager for each load, with a 60000 ms timeout.
                    gfpManager = new GfpInterstitialAdManager(activity, adParam);
                    gfpManager.setTimeoutMillis(60000L); // 一分钟自动超时
                    gfpManager.setAdListener(new GfpAdListener2(GfpSplashAd.this));
                    gfpManager.loadAd();

                    // Records 4002 as the error code after the load starts, then logs the request
                    // with the current fetch delay.
                    errorCode = 4002;
                    // 日志打点
                    adInfo.appTimeout = String.valueOf(request.getFetchDelay());
                    LogCollector.INS.logForRtbRequest2(adInfo);
                } else {
                    // On init failure, records 4009, logs -6001 through this class's override
                    // (which clears loadingFlag) and reports a failed load.
                    errorCode = 4009;
                    logNoPresent(-6001, 0L, "sdk init error");
                    notifyLoadResult("start load splash error", false);
                }
            }
        });
    }

    @Override
    public final void logPresent(long delayMs) {
        super.logPresent(delayMs);
        // Either outcome of the present log ends the pending load.
        loadingFlag = false;
    }

    @Override
    public final void logNoPresent(int errorCode, long delayMs, String msg) {
        super.logNoPresent(errorCode, delayMs, msg);
        loadingFlag = false;
    }

    @Override
    public final void show(Activity activity, AdShowCallback callback) {
        super.show(activity, callback);
        if (canShow()) {
            // 展示时,判断是否缓存过期
            if (gfpManager != null && gfpManager.isLoaded()) {
                // 曝光
                recordExposure();
                isLoadCanceled();
                gfpManager.showAd(activity);
            } else {
                errorCode = 4016;
                logNoPresent(-6003, 0L, "ad expired");
            }
        }
    }

    @Override
    public final void cancel() {
        // The inherited cancel runs first. A still-pending load is logged through the superclass
        // method directly, so the flag is cleared here by hand.
        super.cancel();
        if (loadingFlag) {
            super.logNoPresent(-1, 0L, "ad gfp cancel");
            loadingFlag = false;
        }
        if (gfpManager == null) {
            return;
        }
        if (!destroyedFlag) {
            KLog.d("e2", "gfp cancel destroy");
            gfpManager.destroy();
            destroyedFlag = true;
        }
    }
}
