/*
 * Manages the load-then-show life cycle of one interstitial ad. loadAd replaces the
 * InterstitialAdMediator, which reports back through the package methods (successToLoad,
 * failedToLoad, adClicked, adClosed and others) that forward to the listeners. loadStatus moves
 * IDLE → LOADING → LOADED or ERROR, and ends at DESTROYED; together with lastLoadError it lets a
 * listener registered after loading finished still receive the outcome. loadAd, setAdListener,
 * successToLoad and failedToLoad synchronize on this object, so a listener registered during a
 * load result is told exactly once. showAd and the info getters delegate to the mediator and
 * return false or null when there is none.
 */
package com.naver.gfpsdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.ads.NasLogger;
import com.naver.ads.util.Validate;
import com.naver.gfpsdk.internal.EventUrlLogListener;
import com.naver.gfpsdk.internal.StateLogListener;
import com.naver.gfpsdk.internal.mediation.Providers;
import com.naver.gfpsdk.internal.util.StateLogCreator;

public class GfpInterstitialAdManager extends GfpInterstitialAd {
    private static final String LOG_TAG = GfpInterstitialAdManager.class.getSimpleName();
    /**
     * The application context is kept, so the manager never holds on to the Activity or other
     * short-lived context passed in.
     */
    private final Context context;

    private AdParam adParam;
    @VisibleForTesting
    StateLogListener stateLogListener;

    @VisibleForTesting
    InterstitialAdListener adListener;
    @VisibleForTesting
    EventUrlLogListener eventUrlLogListener;

    @VisibleForTesting
    GfpInterstitialAdOptions interstitialAdOptions;
    @VisibleForTesting
    long timeoutMillis;

    @VisibleForTesting
    InterstitialAdMediator adMediator;

    /**
     * Not changed by clear or failedToShow; only loadAd, successToLoad, failedToLoad and destroy
     * write it.
     */
    @VisibleForTesting
    GfpAd.LoadStat loadStatus = GfpAd.LoadStat.IDLE;

    /**
     * Written only by failedToLoad and never reset by loadAd. setAdListener reads it only while
     * loadStatus is ERROR, so a stale value is never replayed after a later success.
     */
    @VisibleForTesting
    GfpError lastLoadError = null;


    public GfpInterstitialAdManager(@NonNull Context context, @NonNull AdParam adParam) {
        this.context = context.getApplicationContext();
        this.adParam = adParam;
    }

    void adClicked() {
        InterstitialAdListener interstitialAdListener = adListener;
        if (interstitialAdListener != null) {
            interstitialAdListener.onAdClicked(this);
        }
    }

    void adClosed() {
        InterstitialAdListener interstitialAdListener = adListener;
        if (interstitialAdListener != null) {
            interstitialAdListener.onAdClosed(this);
        }
    }

    void adStarted() {
        InterstitialAdListener interstitialAdListener = adListener;
        if (interstitialAdListener != null) {
            interstitialAdListener.onAdStarted(this);
        }
    }

    void changedState(StateLogCreator.StateLog stateLog) {
        StateLogListener stateLogListener = this.stateLogListener;
        if (stateLogListener != null) {
            stateLogListener.onChangedStateLog(stateLog);
        }
    }

    /**
     * Drops the mediator but leaves loadStatus as it was.
     */
    @VisibleForTesting
    protected void clear() {
        if (adMediator != null) {
            adMediator.destroy();
        }
        adMediator = null;
    }

    /**
     * Not synchronized, unlike loadAd. Status becomes DESTROYED last, after listeners and the
     * mediator are released.
     */
    @Override
    public void destroy() {
        eventUrlLogListener = null;
        stateLogListener = null;
        adListener = null;
        clear();
        loadStatus = LoadStat.DESTROYED;
    }


    /**
     * The status and the error are written under the same lock setAdListener takes. If a listener
     * is being registered at the same moment, it is either called here or replayed there, never
     * both.
     */
    synchronized void failedToLoad(GfpError error) {
        loadStatus = LoadStat.ERROR;
        this.lastLoadError = error;
        NasLogger.w(LOG_TAG, "failedToLoad: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        InterstitialAdListener interstitialAdListener = adListener;
        if (interstitialAdListener != null) {
            interstitialAdListener.onError(this, error);
        }
    }

    void failedToLog(String eventCode, String errorMessage) {
        EventUrlLogListener eventUrlLogListener = this.eventUrlLogListener;
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onFailedToLogEvent(eventCode, errorMessage);
        }
    }

    /**
     * Does not change loadStatus, so a show failure is not replayed to a listener registered
     * later.
     */
    void failedToShow(GfpError error) {
        NasLogger.w(LOG_TAG, "failedToShow: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        InterstitialAdListener interstitialAdListener = adListener;
        if (interstitialAdListener != null) {
            interstitialAdListener.onError(this, error);
        }
    }

    @Nullable
    @Override
    public AdContextInfo getAdContextInfo() {
        if (adMediator == null) {
            return null;
        }
        return adMediator.getAdContextInfo();
    }

    @Override
    public AdParam getAdParam() {
        return adParam;
    }

    @Override
    public String getAdProviderName() {
        if (adMediator == null) {
            return null;
        }
        return adMediator.getAdProviderName();
    }

    /**
     * Lazily creates and caches default options; loadAd passes them to the mediator.
     */
    @NonNull
    GfpInterstitialAdOptions getInterstitialAdOptions() {
        if (interstitialAdOptions == null) {
            interstitialAdOptions = new GfpInterstitialAdOptions.Builder().build();
        }
        return interstitialAdOptions;
    }

    @Override
    public GfpResponseInfo getResponseInfo() {
        if (adMediator == null) {
            return null;
        }
        return adMediator.getResponseInfo();
    }

    long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * False when no mediator exists, for example before loading or after destroy.
     */
    @Override
    public boolean isAdInvalidated() {
        if (adMediator == null) {
            return false;
        }
        return adMediator.isAdInvalidated();
    }

    /**
     * Returns a boxed Boolean. loadAd unboxes it, which is safe because the comparison never
     * yields null.
     */
    public Boolean isDestroyed() {
        return loadStatus == LoadStat.DESTROYED;
    }

    @Override
    public boolean isLoaded() {
        InterstitialAdMediator interstitialAdMediator = adMediator;
        if (interstitialAdMediator != null) {
            return interstitialAdMediator.isLoaded();
        }
        return false;
    }

    /**
     * Order: destroyed check, teardown of the old mediator, LOADING, then a new mediator with the
     * current adParam and options. A second call while loading discards the first load.
     */
    @Override
    public synchronized void loadAd() {
        Validate.checkState(!isDestroyed(), "Cannot load ad after destroy. (it is no longer available)");
        clear();
        loadStatus = LoadStat.LOADING;
        adMediator = new InterstitialAdMediator(context, adParam, this);
        adMediator.loadAd(Providers.interstitialAdapterClasses, getInterstitialAdOptions());
    }

    /**
     * Replays the finished result to a newly set listener. Example: the ad loaded before any
     * listener was set, so loadStatus is LOADED and onAdLoaded runs at once. In IDLE or LOADING
     * nothing is replayed, and the live callback will arrive later.
     */
    public synchronized void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
        if (adListener != null) {
            if (loadStatus == LoadStat.LOADED) {
                adListener.onAdLoaded(this);
            } else if (loadStatus == LoadStat.ERROR) {
                GfpError error = this.lastLoadError;
                if (error != null) {
                    adListener.onError(this, error);
                } else {
                    // Fallback for an ERROR state that has no stored error, so the listener still
                    // gets an onError call.
                    adListener.onError(this, GfpError.invoke(GfpErrorType.LOAD_ERROR, "GFP_INTERNAL_ERROR"));
                }
            }
        }
    }

    /**
     * Read only by the next loadAd; the running mediator keeps the param it was created with.
     */
    public void setAdParam(@NonNull AdParam adParam) {
        this.adParam = adParam;
    }

    void setEventUrlLogListener(EventUrlLogListener eventUrlLogListener) {
        this.eventUrlLogListener = eventUrlLogListener;
    }

    void setStateLogListener(StateLogListener stateLogListener) {
        this.stateLogListener = stateLogListener;
    }

    /**
     * Only stored and exposed through getTimeoutMillis; it stays 0 unless set.
     */
    public void setTimeoutMillis(@IntRange(from = 0) long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * False before any load and after clear or destroy; otherwise the mediator's own result.
     */
    @Override
    public boolean showAd(@NonNull Activity activity) {
        if (adMediator != null) {
            return adMediator.showAd(activity);
        }
        return false;
    }

    synchronized void successToLoad() {
        loadStatus = LoadStat.LOADED;
        InterstitialAdListener interstitialAdListener = adListener;
        if (interstitialAdListener != null) {
            interstitialAdListener.onAdLoaded(this);
        }
    }

    void successToLog(String eventCode) {
        EventUrlLogListener eventUrlLogListener = this.eventUrlLogListener;
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onSuccessToLogEvent(eventCode);
        }
    }
}
