/*
 * Runs one splash channel on a Five full-screen interstitial. startLoad first checks the app id,
 * then creates the interstitial with sound off, attaches a load listener and an event listener,
 * and starts an async load. Each load outcome sets adState (4003 loaded, 4005 no creative, 4009
 * error), is logged through logShowResult and is reported with notifyLoadResult. startShow then
 * shows the ad and starts a countdown whose skip view is hidden. Impression, click and close
 * callbacks update the shared flags and logs. Show-time failures from several places all end in
 * onShowError, which clears the container, reports the error and cancels.
 */
package com.braredor.android.yrkad.adapter;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.five_corp.ad.CreativeType;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;
import com.five_corp.ad.FiveAdLoadListener;
import com.braredor.android.yrkad.impl.LogCollector;
import com.braredor.android.yrkad.model.KKAdError;
import com.braredor.android.yrkad.model.splash.ExposureChannelStatus;
import com.braredor.android.yrkad.newui.listener.ADLoadListener;
import com.braredor.android.yrkad.newui.listener.ADShowListener;
import com.braredor.android.yrkad.utils.KLog;

import java.util.List;

public final class FiveSplashAd extends AbstractSplashAd {
    public FiveSplashAd(String channelName, int order, SplashChannelConfig config, BaseSplashAd<AbstractSplashAd> adController) {
        super(channelName, order, config, adController);
    }

    @Override
    public final void startLoad(boolean refresh, @NonNull Activity activity, final ADLoadListener loadListener) {
        super.startLoad(refresh, activity, loadListener);
        // Fails fast when MediationSdkInitializer rejects the app id from getAdId. The error is
        // logged with code -1 and no interstitial is created, so fiveAdInterstitial stays unset.
        if (!MediationSdkInitializer.checkAppId(getAdId())) {
            adState = 4009;
            adInfo.describe = "init sdk error";
            logShowResult(-1, false);
            notifyLoadResult("init sdk error", false);
            return;
        }
        try {
            // The interstitial is bound to the loading activity and to the unit id from
            // getAdUnitId; startShow later calls showAd on this same instance.
            fiveAdInterstitial = new FiveAdInterstitial(activity, getAdUnitId());
            fiveAdInterstitial.enableSound(false);
            fiveAdInterstitial.setLoadListener(new FiveAdLoadListener() {
                @Override
                public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
                    KLog.d(adName + " onFiveAdLoad,CreativeType:" + fiveAdInterface.getCreativeType());
                    // A successful load callback can still carry a NOT_LOADED creative, and that
                    // case is reported as no fill rather than as a load.
                    if (fiveAdInterface.getCreativeType() == CreativeType.NOT_LOADED) {
                        adState = 4005;
                        logShowResult(-1, false);
                        notifyLoadResult("no ad", false);
                    } else {
                        // Records the media type for logs: "V" for a movie creative, "I" for every
                        // other creative type.
                        adInfo.admt = fiveAdInterface.getCreativeType() == CreativeType.MOVIE ? "V" : "I";
                        adState = 4003;
                        logShowResult(0, true);
                        notifyLoadResult("", true);
                    }
                }

                @Override
                public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAdInterface, @NonNull FiveAdErrorCode errorCode) {
                    String errMrg = " error,msg:" + errorCode.name() + ",code:" + errorCode.value;
                    KLog.d(adName + " onFiveAdError:" + errMrg);
                    adState = 4009;
                    // viewStartTime is set in onImpression, so a positive value means the ad was
                    // already on screen. The error is then handled as a show failure instead of a
                    // load result.
                    if (viewStartTime > 0) { // when showing ad
                        onShowError(errMrg);
                    } else {
                        adInfo.describe = errMrg;
                        logShowResult(errorCode.value, false);
                        notifyLoadResult("", false);
                    }
                }
            });
            fiveAdInterstitial.setEventListener(new FiveAdInterstitialEventListener() {
                @Override
                public void onFullScreenOpen(@NonNull FiveAdInterstitial fiveAdInterstitial) {
                    FiveAdInterstitialEventListener.super.onFullScreenOpen(fiveAdInterstitial);
                    LogHelper.log(new StringBuilder(), FiveSplashAd.this.adName, " onFullScreenOpen:");
                }

                @Override
                public void onPlay(@NonNull FiveAdInterstitial fiveAdInterstitial) {
                    FiveAdInterstitialEventListener.super.onPlay(fiveAdInterstitial);
                    LogHelper.log(new StringBuilder(), FiveSplashAd.this.adName, " onPlay:");
                }

                @Override
                public void onPause(@NonNull FiveAdInterstitial fiveAdInterstitial) {
                    FiveAdInterstitialEventListener.super.onPause(fiveAdInterstitial);
                    LogHelper.log(new StringBuilder(), FiveSplashAd.this.adName, " onPause:");
                }

                @Override
                public void onFullScreenClose(@NonNull FiveAdInterstitial fiveAdInterstitial) {
                    FiveAdInterstitialEventListener.super.onFullScreenClose(fiveAdInterstitial);
                    LogHelper.log(new StringBuilder(), FiveSplashAd.this.adName, " onFullScreenClose:");
                    // Close runs in this order: mark the ad to close on background, log a close
                    // unless a click happened, finish, empty the container and cancel the channel.
                    setCloseAdWhenToBg2(true);
                    // A close that follows a click is not logged as a close, because onClick
                    // already logged the click.
                    if (!clicked) {
                        LogCollector.INS.logForAdClose2(adInfo, true);
                    }
                    onAdFinish();
                    clearContainer();
                    cancel();
                }

                @Override
                public void onImpression(@NonNull FiveAdInterstitial fiveAdInterstitial) {
                    FiveAdInterstitialEventListener.super.onImpression(fiveAdInterstitial);
                    KLog.d(adName + " onImpression:" + fiveAdInterstitial.getCreativeType());
                    setCloseAdWhenToBg2(false);
                    adAppearing = true;
                    channelRequest.setAdAppearing(true);
                    // This timestamp is what the load-error callback checks to tell a show-time
                    // error from a load error.
                    viewStartTime = System.currentTimeMillis();
                    if (showListener != null) {
                        // 1 for image, 2 for movie, 0 otherwise
                        int creativeType;
                        // Reads the creative type from the field rather than the callback
                        // argument, and falls back to 0 if either the field or its type is null.
                        FiveAdInterstitial interstitial = FiveSplashAd.this.fiveAdInterstitial;
                        if (interstitial != null && interstitial.getCreativeType() != null) {
                            if (interstitial.getCreativeType() == CreativeType.IMAGE) {
                                creativeType = 1;
                            } else if (interstitial.getCreativeType() == CreativeType.MOVIE) {
                                creativeType = 2;
                            } else {
                                creativeType = 0;
                            }
                        } else {
                            creativeType = 0;
                        }
                        showListener.onADExposure(adName, creativeType);
                    }
                    // Exposure is recorded and view logging starts only at the SDK's impression,
                    // not at startShow.
                    recordExposure();
                    logViewDuring(adInfo.admt, false, false);
                    // Sound is switched off again at impression, as well as right after creation.
                    fiveAdInterstitial.enableSound(false);
                }

                @Override
                public void onViewThrough(@NonNull FiveAdInterstitial fiveAdInterstitial) {
                    FiveAdInterstitialEventListener.super.onViewThrough(fiveAdInterstitial);
                    LogHelper.log(new StringBuilder(), FiveSplashAd.this.adName, " onViewThrough:");
                }

                @Override
                public void onClick(@NonNull FiveAdInterstitial fiveAdInterstitial) {
                    FiveAdInterstitialEventListener.super.onClick(fiveAdInterstitial);
                    LogHelper.log(new StringBuilder(), FiveSplashAd.this.adName, " onClick:");
                    clicked = true;
                    if (showListener != null) {
                        showListener.onADClicked(adName, -1, null, null);
                    }
                    logForAdClick("");
                }

                @Override
                public void onViewError(@NonNull FiveAdInterstitial fiveAdInterstitial, @NonNull FiveAdErrorCode errorCode) {
                    String errMrg = adName + "  onViewError  " + errorCode.value;
                    onShowError(errMrg);
                }

            });
            fiveAdInterstitial.loadAdAsync();
            // The request log carries the milliseconds elapsed since loadStartTime, measured after
            // loadAdAsync has been called.
            LogCollector.INS.logForNaverRequest(adInfo, System.currentTimeMillis() - loadStartTime);
        } catch (Exception e) {
            KLog.printStackTrace(e);
            adState = 4009;
            notifyLoadResult("start load splash error", false);
        }
    }

    @Override
    public final void startShow(int skipSeconds, @NonNull Activity activity, List plans, FetchConfig fetchConfig) {
        super.startShow(skipSeconds, activity, plans, fetchConfig);
        // When canShow rejects the activity, nothing is reported or shown.
        if (!canShow(activity)) {
            return;
        }
        if (showListener != null) {
            // 1 for image, 2 for movie, 0 otherwise
            int creativeType;
            // Uses the same 1/2/0 mapping as onImpression, so the present and exposure callbacks
            // agree on the creative type.
            if (fiveAdInterstitial != null && fiveAdInterstitial.getCreativeType() != null) {
                if (fiveAdInterstitial.getCreativeType() == CreativeType.IMAGE) {
                    creativeType = 1;
                } else if (fiveAdInterstitial.getCreativeType() == CreativeType.MOVIE) {
                    creativeType = 2;
                } else {
                    creativeType = 0;
                }
            } else {
                creativeType = 0;
            }
            showListener.onADPresent(adName, creativeType);
        }
        // loadStatus and the showing flag are set before showAd is called, so a failure inside
        // showAd has to undo them through onShowError.
        loadStatus = 40;
        channelRequest.setShowing(true);
        logAdPresent();
        try {
            // If startLoad returned early, fiveAdInterstitial is null here; the resulting
            // exception is caught and handled as a show error.
            fiveAdInterstitial.showAd();
            // The countdown runs for a duration of 5 with its skip view hidden, so the user cannot
            // skip through it; closing is left to the Five interstitial.
            skipCountdown.setDuration(5L);
            skipCountdown.start();
            skipCountdown.skipView.setVisibility(View.GONE);
            skipCountdown.refresh();
            adAppearing = true;
            channelRequest.setAdAppearing(true);
        } catch (Exception e) {
            KLog.printStackTrace(e);
            onShowError(e.getMessage());
        }
    }

    /**
     * Shared show-failure path, used by a load error after impression, by onViewError and by an
     * exception in startShow. It reports an ExposureChannelStatus with status 4 and a KKAdError
     * with code -1, then cancels the channel.
     */
    public final void onShowError(String errMrg) {
        KLog.d(adName + " show ad error:" + errMrg);
        setCloseAdWhenToBg2(true);
        clearContainer();
        channelRequest.setShowing(false);
        if (showListener != null) {
            showListener.onADError(
                    new ExposureChannelStatus(adInfo.planId, adName, 4),
                    adName,
                    new KKAdError(-1, adName + errMrg, adName + errMrg));
        }
        cancel();
    }

    /**
     * errCode is used only when present is false; both branches log the milliseconds elapsed since
     * loadStartTime.
     */
    public final void logShowResult(int errCode, boolean present) {
        onNoop();
        if (present) {
            LogCollector.INS.logForNaverPresent(adInfo, System.currentTimeMillis() - loadStartTime);
        } else {
            LogCollector.INS.logForNaverNoPresent(adInfo, errCode, System.currentTimeMillis() - loadStartTime);
        }
    }

    /**
     * Assigned in startLoad and used by startShow and by the impression callback; it is null until
     * startLoad gets past the app-id check.
     */
    public FiveAdInterstitial fiveAdInterstitial;
    /**
     * Set only by onClick and read on full-screen close, where it suppresses the close log.
     */
    public boolean clicked;

    @Override
    public final void onActiveChange(boolean background) {
        super.onActiveChange(background);
        if (!background && !isCancelled() && adAppearing) {
            LogCollector.INS.delayUpload(500);
        }
    }

    @Override
    public final String fetchAdId() {
        // Both ids come from whichever provider AdConfigManager currently holds, so they are read
        // fresh on every call.
        return AdConfigManager.getIdProvider().getFiveAppId();
    }

    @Override
    public final String fetchSlotId() {
        return AdConfigManager.getIdProvider().getFiveSlotId();
    }
}
