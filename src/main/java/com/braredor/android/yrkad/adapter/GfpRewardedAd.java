/*
 * Loads and shows a rewarded ad through GfpRewardedAdManager. load reads the app id from a string
 * resource, sets loadPending and waits for MediationSdkInitializer.initSdk. On success it builds
 * an AdParam with the slot, app version, language and country (plus vippath for VIP reward
 * requests), then creates the manager with a 60-second timeout and a GfpRewardedAdListener and
 * loads; on failure it logs and posts a failed load. logPresent and logNoPresent clear
 * loadPending, so cancel logs a cancellation only while a load is outstanding, and destroyed
 * limits the manager to one destroy.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.GfpRewardedAdManager;
import com.braredor.android.yrkad.R;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.re.YrkRewardVideoAd;
import com.braredor.android.yrkad.utils.CommonUtils;
import com.braredor.android.yrkad.utils.KLog;

import java.util.Locale;
import java.util.Map;

public final class GfpRewardedAd extends RtbTrackedAd {

    /**
     * Passed as the costTime argument of logNoPresent.
     */
    public static final int DEFAULT_FLAG = 0;

    public GfpRewardedAdManager rewardedAdManager;
    /**
     * True from load until logPresent or logNoPresent runs; cancel reads it to decide whether to
     * log a cancellation.
     */
    public boolean loadPending = false;
    /**
     * Set after the first destroy, so repeated cancel calls do not destroy the manager again.
     */
    public boolean destroyed = false;
    public String extraValue = "";

    public GfpRewardedAd(String channelName,
                         int priority,
                         String strategyName,
                         String traceId,
                         BaseAdController request) {
        super(channelName, priority, strategyName, traceId, request);
    }

    /**
     * Returned by fetchAdId; if the resource lookup throws, it keeps its previous value, which is
     * null on a first load.
     */
    public String appId;

    @Override
    public final void load(final Activity activity, final AdRequest2 adRequest) {
        super.load(activity, adRequest);
        try {
            // A lookup failure is printed and the load continues.
            this.appId = activity.getString(R.string.gfp_ad_app_id);
            KLog.d(channelName + " loadAd app id:" + this.appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadPending = true;
        getAdId2();
        MediationSdkInitializer.initSdk(new SdkInitListener() {
            @Override
            public final void onInitResult(boolean isInit, String describe) {
                KLog.d("g2", " init sdk finish,success?" + isInit + ",message:" + describe);
                if (isInit) {
                    KLog.d("g2", "loadGfpAd");
                    AdParam.Builder builder = new AdParam.Builder()
                            .setAdUnitId(getSlotId())
                            .addCustomParam("appVersion", CommonUtils.getAppVersion())
                            .addCustomParam("language", Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))
                            .addCustomParam("country", Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()));
                    if (request instanceof YrkRewardVideoAd && ((YrkRewardVideoAd) request).isVipReward()) {
                        String loadStepId = ((YrkRewardVideoAd) request).getLoadStepId();
                        // A null load step id is sent as an empty string.
                        builder.addCustomParam("vippath", loadStepId != null ? loadStepId : "");
                    }
                    AdParam adParam = builder.build();
                    rewardedAdManager = new GfpRewardedAdManager(activity, adParam);
                    rewardedAdManager.setTimeoutMillis(60000L);
                    rewardedAdManager.setAdListener(new GfpRewardedAdListener(GfpRewardedAd.this));
                    rewardedAdManager.loadAd();
                    errorCode = 4002;
                    // Records the request's fetch delay, as a string, alongside the request log.
                    adInfo.appTimeout = String.valueOf(request.getFetchDelay());
                    LogCollector.INS.logForRtbRequest2(adInfo);
                } else {
                    errorCode = 4009;
                    // This goes through the overridden logNoPresent, which also clears
                    // loadPending.
                    logNoPresent(-6001, DEFAULT_FLAG, "sdk init error");
                    postLoadResult("start load splash error", false);
                }
            }
        });
    }

    @Override
    public final void logPresent(long costTime) {
        super.logPresent(costTime);
        loadPending = false;
    }

    @Override
    public final void logNoPresent(int naverRequestError, long costTime, String errorCode) {
        super.logNoPresent(naverRequestError, costTime, errorCode);
        loadPending = false;
    }

    @Override
    public final void show(Activity activity, AdShowCallback callback) {
        super.show(activity, callback);
        if (canShow()) {
            // Showing requires a loaded manager. Otherwise the ad is logged as not presented with
            // -6003 "ad expired", and nothing is shown.
            if (rewardedAdManager != null && rewardedAdManager.isLoaded()) {
                markShowing();
                // markShowing and onRewardClose both run before showAd is called.
                onRewardClose();
                rewardedAdManager.showAd(activity);
            } else {
                errorCode = 4016;
                logNoPresent(-6003, DEFAULT_FLAG, "ad expired");
            }
        }
    }

    @Override
    public final void cancel() {
        super.cancel();
        if (loadPending) {
            // This calls the base logNoPresent directly and clears the flag here, which has the
            // same effect as the override.
            super.logNoPresent(-1, DEFAULT_FLAG, "ad gfp cancel");
            loadPending = false;
        }
        if (rewardedAdManager != null) {
            if (!destroyed) {
                KLog.d("g2", "gfp cancel destroy");
                rewardedAdManager.destroy();
                destroyed = true;
            }
        }
    }

    @Override
    public final String getExtra() {
        return extraValue;
    }

    @Override
    public final String getSlotId() {
        String position = null;
        // With a null request, an empty parameter map or a non-string position, the default slot
        // from super is used.
        Map<String, Object> extendsParameters = request != null ? request.getExtendsParameters() : null;
        if (!CommonUtils.isEmpty(extendsParameters)) {
            if (extendsParameters.containsKey("position") && extendsParameters.get("position") instanceof String) {
                position = (String) extendsParameters.get("position");
            }
        }
        // TextUtils.equals handles a null position, so only an exact "html" selects the H5 slot.
        if (TextUtils.equals(position, "html")) {
            return AdConfigManager.getConfig().getEffectRewardedH5SlotId();
        } else {
            return super.getSlotId();
        }
    }

    @Override
    public final String fetchAdId() {
        return appId;
    }

    @Override
    public final String fetchSlotId() {
        return AdConfigManager.getConfig().getEffectRewardedSlotId();
    }
}
