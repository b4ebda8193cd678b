/*
 * Loads and shows a Google Mobile Ads app-open ad inside the splash flow, reusing an ad from the
 * shared AdCacheStore when one exists for the configured unit. startLoad initializes the Mobile
 * Ads SDK unless AdMobInitState already records a successful call. It then, on the main thread,
 * either adopts a cached AppOpenAd or requests a new one through loadAppOpenAd, and both paths end
 * in recordLoadResult and notifyLoadResult. Each freshly loaded ad goes into cacheMap keyed by its
 * creation time, and cacheTime holds the key this adapter reserved. startShow marks that entry
 * used and removes it, while stopAd and releaseAd set it back to normal.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.braredor.android.yrkad.YrkAdSDK;
import com.braredor.android.yrkad.cache.AdCacheStore;
import com.braredor.android.yrkad.cache.ShowableADCache;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.KKAdError;
import com.braredor.android.yrkad.model.splash.ExposureChannelStatus;
import com.braredor.android.yrkad.newui.listener.ADLoadListener;
import com.braredor.android.yrkad.newui.listener.SdkInitListener;
import com.braredor.android.yrkad.utils.KLog;
import com.braredor.android.yrkad.utils.TaskManager;

import java.util.List;

public final class AppOpenAdAdapter extends NativeAdAdapter {

    /**
     * Holds either the cached ad adopted in startLoad or the one delivered to onAdLoaded;
     * startShow does nothing while it is null.
     */
    public AppOpenAd appOpenAd; // 广告

    public AppOpenAdAdapter(String adName, int adTypeCode, CountdownTimer2 countdownTimer, BaseSplashAd<AbstractSplashAd> splashAd) {
        super(adName, adTypeCode, countdownTimer, splashAd);
    }

    /**
     * Creation-time key of the cache entry this adapter reserved, used by startShow, stopAd and
     * releaseAd to find that entry; it stays 0 until a load reserves one, so those lookups then
     * use key 0.
     */
    public long cacheTime = 0;

    @Override
    public final void startLoad(boolean fromLoad, Activity activity, ADLoadListener loadListener) {
        super.startLoad(fromLoad, activity, loadListener);
        prepareLoad();
        SdkInitListener listener = new SdkInitListener() {
            @Override
            public void onInitResult(boolean success, String errorMsg) {
                LogJoiner.appendAndLog(new StringBuilder().append(adName).append(" init sdk finish,success?").append(success)
                        .append(",message:"), errorMsg);
                // The cache is only consulted after a successful init; a failed init reports code
                // -2 without touching the cache.
                if (success) {
                    try {
                        AdCacheStore store = AdCacheStore.Holder.INSTANCE;
                        ShowableADCache cache = store.getCache(getAdUnitId());
                        // Only an AppOpenAd entry is reused; a cached object of any other type for
                        // this unit falls through to a fresh request.
                        if (cache != null && cache.ad instanceof AppOpenAd) {
                            cacheTime = cache.createTime;
                            String s = "Use cached ad,cache time:" + cacheTime;
                            KLog.d(adName + s);
                            // Reserve the cached ad for this load
                            ShowableADCache occupied = (ShowableADCache) store.cacheMap.get(cacheTime);
                            // The unit id check keeps an entry of another unit stored under the
                            // same key untouched; a matching entry is stamped and set to occupy,
                            // which startShow later turns into used and stopAd or releaseAd back
                            // into normal.
                            if (occupied != null && TextUtils.equals(getAdUnitId(), occupied.unitId)) {
                                occupied.lastUseTime = System.currentTimeMillis();
                                occupied.status = ShowableADCache.Status.occupy;
                            }
                            appOpenAd = (AppOpenAd) cache.ad;
                            // A cache hit reports success with code 0 and state 4003, the same
                            // values a fresh load uses, but sets adInfo.isCache to true.
                            adInfo.admt = "I";
                            adInfo.describe = s;
                            adInfo.isCache = true;
                            adInfo.flag = false;
                            LogCollector.INS.logForNaverRequest(adInfo, System.currentTimeMillis() - loadStartTime);
                            presentType = 1;
                            adState = 4003;
                            recordLoadResult(0, true);
                            notifyLoadResult("", true);
                            return;
                        }

                        // No usable cache entry: the result of this request arrives later in the
                        // load callback, so only the request itself is logged here.
                        loadAppOpenAd(activity);
                        adInfo.flag = false;
                        LogCollector.INS.logForNaverRequest(adInfo, System.currentTimeMillis() - loadStartTime);
                    } catch (Exception e) {
                        KLog.printStackTrace(e);
                        String errMsg = "load ad fail:" + e.getMessage();
                        adInfo.describe = errMsg;
                        recordLoadResult(-1, false);
                        notifyLoadResult("load ad fail", false);
                    }
                } else {
                    adInfo.describe = "sdk init fail";
                    recordLoadResult(-2, false);
                    notifyLoadResult("sdk init fail", false);
                }
            }
        };
        // Initialize the Mobile Ads SDK only once, then report the result on the main thread
        synchronized (AdMobInitState.class) {
            // The flag is set only after initialize returns without throwing, so a throw leaves it
            // false and the next startLoad tries again; initError is then the exception message,
            // otherwise null.
            if (!AdMobInitState.initialized) {
                String initError;
                try {
                    MobileAds.initialize(YrkAdSDK.INS.getContext(), new AdMobInitListener());
                    AdMobInitState.initialized = true;
                    initError = null;
                } catch (Exception e) {
                    KLog.p(e);
                    initError = e.getMessage();
                }
                TaskManager.runOnMain(new InitResultTask(listener, initError));
            } else {
                TaskManager.runOnMain(new InitDoneTask(listener));
            }
        }
    }

    public final void loadAppOpenAd(final Activity activity) {
        String s = "loadAd :" + getAdUnitId();
        KLog.d(adName + s);
        // The request uses an HTTP timeout of 10 * 1000 = 10000 ms.
        AdRequest adRequest =
            new AdRequest.Builder().setHttpTimeoutMillis(10 * 1000).build();
        // isTestDevice is only queried when logging is enabled, because its result is only logged.
        if (KLog.isEnable()) {
            s = "Google ADMob is test device?" + adRequest.isTestDevice(activity);
            KLog.d(s);
        }

        AppOpenAd.load(activity, getAdUnitId(), adRequest, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // A null ad counts as a failed load, with state 4005 and code -1.
                if (ad == null) {
                    // Ad failed to load.
                    adState = 4005;

                    String errMsg = "no ad response";
                    adInfo.describe = errMsg;
                    recordLoadResult(-1, false);
                    notifyLoadResult("no ad response", false);

                    return;
                }

                appOpenAd = ad;
                adInfo.admt = "I";

                // When the load was cancelled or the splash is already showing, the new ad is
                // still cached but not reserved: status and lastUseTime keep their defaults and
                // cacheTime is not updated, so this adapter's later lookups do not reach this
                // entry.
                if (isLoadCanceled() || isCancelled()
                    || (splashAd != null && splashAd.isShowing())) {
                    // 已经被取消，缓存广告
                    AdCacheStore store = AdCacheStore.Holder.INSTANCE;
                    if (appOpenAd != null) {
                        ShowableADCache cache = new ShowableADCache();
                        cache.unitId = getAdUnitId();
                        // 1000 * 60 * 240 = 14,400,000 ms, which is four hours.
                        cache.validDuration = 1000 * 60 * 240;
                        cache.ad = appOpenAd;
                        cache.createTime = System.currentTimeMillis();
                        store.cacheMap.put(cache.createTime, cache);
                    }
                } else {
                    // Cache the ad and keep it reserved for this load
                    AdCacheStore store = AdCacheStore.Holder.INSTANCE;
                    if (appOpenAd != null) {
                        ShowableADCache cache = new ShowableADCache();
                        cache.unitId = getAdUnitId();
                        cache.validDuration = 1000 * 60 * 240;
                        cache.ad = appOpenAd;
                        cache.createTime = System.currentTimeMillis();
                        cache.lastUseTime = System.currentTimeMillis();
                        cache.status = ShowableADCache.Status.occupy;
                        store.cacheMap.put(cache.createTime, cache);
                        // Storing the creation time, which is also the map key, lets startShow,
                        // stopAd and releaseAd find this entry.
                        cacheTime = cache.createTime;
                    } else {
                        cacheTime = 0L;
                    }
                }

                // State 4003 with code 0 marks a successful load, matching the cache-hit path in
                // startLoad.
                presentType = 1;
                adState = 4003;

                recordLoadResult(0, true);
                notifyLoadResult("", true);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String errMsg = "error";
                int errCode = -1;
                // Without an error object the defaults -1 and "error" are reported; otherwise the
                // cause is appended, so a code of 3 yields describe "3,<message>,cause:<cause>".
                if (loadAdError != null) {
                    errMsg = loadAdError.getMessage();
                    errCode = loadAdError.getCode();
                    errMsg = errMsg + "," + "cause:" + loadAdError.getCause();
                }
                String s =
                    adName + " onAdFailedToLoad,code:" + errCode
                        + ",message:" + errMsg;
                KLog.e(s);
                adInfo.describe = errCode + "," + errMsg;
                recordLoadResult(errCode, false);
                notifyLoadResult(errMsg, false);
            }
        });

    }

    @Override
    public final void startShow(final int waitTime, @NonNull final Activity activity, List showLog, FetchConfig fetchConfig) {
        super.startShow(waitTime, activity, showLog, fetchConfig);
        // When canShow refuses, the method returns before any cache, view or listener work.
        if (!canShow(activity)) {
            return;
        }

        try {
            // With no ad loaded this is a no-op and no error callback fires.
            if (appOpenAd != null) {
                // The cached ad is consumed by this show
                AdCacheStore store = AdCacheStore.Holder.INSTANCE;
                ShowableADCache cache = (ShowableADCache) store.cacheMap.get(cacheTime);
                // The entry is marked used and dropped from cacheMap; the unit check leaves
                // another unit's entry under the same key alone.
                if (cache != null && TextUtils.equals(getAdUnitId(), cache.unitId)) {
                    cache.status = ShowableADCache.Status.used;
                    store.cacheMap.remove(Long.valueOf(cacheTime));
                }
                if (showListener != null) {
                    showListener.onADPresent(adName, presentType);
                }
                KLog.d(adName + "showAd");

                loadStatus = 40;
                splashAd.setShowing(true);
                markShowStart();
                // The callback is attached before show so full-screen events from this display
                // reach AppOpenContentCallback.
                appOpenAd.setFullScreenContentCallback(new AppOpenContentCallback(this, activity));
                // While the ad is up, the splash view runs a countdown starting from 5 on a white
                // background, with the logo hidden and the skip view visible.
                final long countDown = 5;
                viewHolder.setCountdown(countDown);
                viewHolder.backgroundView.setBackgroundColor(Color.WHITE);
                viewHolder.startCountdown();
                viewHolder.logoView.setVisibility(View.GONE);
                viewHolder.showSkipView();

                // adAppearing is set only after show returns without throwing; onActiveChange
                // depends on it.
                appOpenAd.show(activity);
                adAppearing = true;
                splashAd.setAdAppearing(true);
            }
        } catch (Exception e) {
            // Any exception during show goes to showError, which ends by cancelling this adapter.
            KLog.printStackTrace(e);
            showError(e.getMessage());
        }
    }

    /**
     * Reports a show failure after clearing the container and marking the splash as no longer
     * showing, then cancels the adapter.
     */
    public final void showError(String errorMsg) {
        KLog.d(adName + " show ad error:" + errorMsg);
        setCloseAdWhenToBg2(true);
        clearContainer();
        splashAd.setShowing(false);
        if (showListener != null) {
            // Every show error from this adapter carries status 4 in ExposureChannelStatus and
            // code -1 in KKAdError, with adName joined to the message.
            showListener.onADError(new ExposureChannelStatus(adInfo.planId, adName, 4), adName,
                    new KKAdError(-1, TextJoiner.join(new StringBuilder(), adName, errorMsg),
                            TextJoiner.join(new StringBuilder(), adName, errorMsg)));
        }

        cancel();
    }

    @Override
    public final void stopAd() {
        // Release the reservation on the cached ad
        AdCacheStore store = AdCacheStore.Holder.INSTANCE;
        ShowableADCache cache = (ShowableADCache) store.cacheMap.get(cacheTime);
        if (cache != null && TextUtils.equals(getAdUnitId(), cache.unitId)) {
            cache.status = ShowableADCache.Status.normal;
        }
        super.stopAd();
    }

    @Override
    public final void releaseAd() {
        // Release the reservation on the cached ad
        AdCacheStore store = AdCacheStore.Holder.INSTANCE;
        ShowableADCache cache = (ShowableADCache) store.cacheMap.get(cacheTime);
        if (cache != null && TextUtils.equals(getAdUnitId(), cache.unitId)) {
            cache.status = ShowableADCache.Status.normal;
        }
        super.releaseAd();
    }

    @Override
    public final void onActiveChange(boolean active) {
        super.onActiveChange(active);
        // A delayed log upload, with a delay of 500, is scheduled only when the app becomes
        // inactive while a shown ad is appearing and the adapter is not cancelled.
        if (!active && !isCancelled() && adAppearing) {
            LogCollector.INS.delayUpload(500);
        }
    }

    @Override
    public final String fetchAdUnitId() {
        // Both the unit id and the app id come from the config returned by
        // RemoteConfig.getConfig().
        return RemoteConfig.getConfig().getOpeningAdUnitId();
    }

    @Override
    public final String fetchAppId() {
        return RemoteConfig.getConfig().getAppId();
    }
}
