/*
 * Interstitial slot on FiveAdInterstitial. load creates the ad for the current slot id, mutes it,
 * attaches a load listener and an event listener, and starts an asynchronous load. Failures before
 * the load starts set errorCode to 4009 and report through notifyLoadResult. show plays the
 * instance that load created. The slot's primary and secondary keys are read from RemoteConfig.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;

import com.five_corp.ad.FiveAdInterstitial;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.utils.KLog;

/**
 * Five 插屏广告
 */
public final class FiveInterstitialSlot extends RtbTrackedAd {

    /**
     * Null until load creates it; show treats a null value the same as a failed showAd call.
     */
    public FiveAdInterstitial interstitialAd;


    @Override
    public final void load(Activity activity, AdRequest2 loadListener) {
        super.load(activity, loadListener);
        // The SDK is used only when checkAppId accepts the app id returned by fetchAppId;
        // otherwise the else branch fails the load at once.
        if (MediationSdkInitializer.checkAppId(fetchAppId())) {
            try {
                this.interstitialAd = new FiveAdInterstitial(activity, getSlotId());
                this.interstitialAd.enableSound(false);
                this.interstitialAd.setLoadListener(new InterstitialLoadListener(this));
                this.interstitialAd.setEventListener(new InterstitialEventListener(this));
                this.interstitialAd.loadAdAsync();
            } catch (Exception e) {
                KLog.printStackTrace(e);
                errorCode = 4009;
                notifyLoadResult("start load splash reward error", false);
                return;
            }
            // This runs only when loading started without an exception; errorCode is set to 4002
            // and the request is logged.
            adInfo.appTimeout = String.valueOf(fetchConfig.getFetchDelay());
            LogCollector.INS.logForRtbRequest2(adInfo);
            errorCode = 4002;
        } else {
            // The SDK check failure is recorded twice: as a not-presented event with -6001 and as
            // a failed load result.
            errorCode = 4009;
            logNoPresent(-6001, 0L, "sdk init error");
            notifyLoadResult("sdk init error", false);
        }
    }

    public FiveInterstitialSlot(String channelName, int channelIndex, String weightedAdChannel, String adKey, BaseAdController config) {
        super(channelName, channelIndex, weightedAdChannel, adKey, config);
    }

    @Override
    public final String getPrimaryKey() {
        return RemoteConfig.getInstance().getFiveInterstitialId();
    }

    @Override
    public final String getSecondaryKey() {
        return RemoteConfig.getInstance().getFiveInterstitialKey();
    }

    /**
     * Nothing happens unless canShow() allows it. markShowing and onShowStart run before showAd,
     * so when showAd throws, the error is reported after the start has already been signalled.
     * Both failure paths report the same codes, -6003 and 4016.
     */
    @Override
    public final void show(Activity activity, AdShowCallback showCallback) {
        super.show(activity, showCallback);
        if (canShow()) {
            if (interstitialAd != null) {
                markShowing();
                onShowStart();
                try {
                    interstitialAd.showAd();
                } catch (Exception e) {
                    KLog.printStackTrace(e);
                    onError(-6003, 4016, "ad expired");
                }
            } else {
                onError(-6003, 4016, "ad expired");
            }
        }
    }

}
