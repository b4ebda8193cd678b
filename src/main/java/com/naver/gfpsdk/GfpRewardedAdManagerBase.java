/*
 * Owns at most one RewardedAdMediator at a time. loadAd builds a new one over the application
 * context, with this manager and the current options passed in, and clear destroys it.
 * changedState, failedToLog and successToLog forward to optional log listeners, which destroy
 * drops. After destroy, loadAd throws, while the getters keep answering false or null.
 */
package com.naver.gfpsdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.ads.util.Validate;
import com.naver.gfpsdk.internal.EventUrlLogListener;
import com.naver.gfpsdk.internal.StateLogListener;
import com.naver.gfpsdk.internal.mediation.Providers;
import com.naver.gfpsdk.internal.mediation.RewardedAdMutableParam;
import com.naver.gfpsdk.internal.util.StateLogCreator;

/**
 * Base of the rewarded ad manager: keeps the ad parameters, timeout and options, runs one RewardedAdMediator per
 * load, and hands the outcomes of the mediator and the adapter strategy to the subclass's listener through the
 * event methods. showAd and the info getters delegate to the mediator and give false or null when there is none.
 */
public abstract class GfpRewardedAdManagerBase implements GfpAd {

    private final Context context;

    private final AdParam adParam;

    /**
     * Stays 0 until setTimeoutMillis is called.
     */
    private long timeoutMillis;

    @Nullable
    private GfpRewardedAdOptions rewardedAdOptions;

    @Nullable
    private EventUrlLogListener eventUrlLogListener;

    @Nullable
    private StateLogListener stateLogListener;

    @Nullable
    private RewardedAdMediator adMediator;

    /**
     * Only destroy sets this, and nothing sets it back.
     */
    private boolean isDestroyed = false;

    protected GfpRewardedAdManagerBase(@NonNull Context context, @NonNull AdParam adParam) {
        // Keeps the application context, so the manager does not hold on to an Activity; the
        // mediator gets this context.
        this.context = context.getApplicationContext();
        this.adParam = adParam;
    }

    abstract void successToLoad();

    abstract void failedToLoad(@NonNull GfpError error);

    abstract void failedToShow(@NonNull GfpError error);

    abstract void adClicked();

    abstract void adCompleted();

    abstract void adClosed();

    void changedState(@NonNull StateLogCreator.StateLog stateLog) {
        if (stateLogListener != null) {
            stateLogListener.onChangedStateLog(stateLog);
        }
    }

    void failedToLog(String eventUrl, String errorMessage) {
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onFailedToLogEvent(eventUrl, errorMessage);
        }
    }

    void successToLog(String eventUrl) {
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onSuccessToLogEvent(eventUrl);
        }
    }

    /** A second load discards the first one's mediator. */
    public void loadAd() {
        // Throws IllegalStateException once destroy has been called.
        Validate.checkState(!isDestroyed, "Cannot load ad after destroy. (it is no longer available)");
        // Destroys the previous mediator before its replacement is made, so an old load cannot
        // report to this manager through a live mediator.
        clear();
        adMediator = new RewardedAdMediator(context, adParam, this);
        // The options are resolved at load time and defaults are built if none exist.
        adMediator.loadAd(Providers.rewardedAdapterClasses, new RewardedAdMutableParam(getRewardedAdOptions()));
    }

    public boolean showAd(@NonNull Activity activity) {
        // False before the first load and after destroy, since no mediator exists then.
        return adMediator != null && adMediator.showAd(activity);
    }

    public boolean isLoaded() {
        return adMediator != null && adMediator.isLoaded();
    }

    public boolean isAdInvalidated() {
        return adMediator != null && adMediator.isAdInvalidated();
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public void destroy() {
        // The log listeners are dropped, so log events after destroy go nowhere; adParam and the
        // timeout are kept.
        isDestroyed = true;
        eventUrlLogListener = null;
        stateLogListener = null;
        clear();
    }

    private void clear() {
        // Safe to call repeatedly: with no mediator it only sets the field to null.
        if (adMediator != null) {
            adMediator.destroy();
        }
        adMediator = null;
    }

    long getTimeoutMillis() {
        return timeoutMillis;
    }

    /** Read by the next loadAd; 0 takes the SDK's rewarded timeout. */
    public void setTimeoutMillis(@IntRange(from = 0) long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @NonNull
    GfpRewardedAdOptions getRewardedAdOptions() {
        // Built once on first use; later calls return the same object.
        if (rewardedAdOptions == null) {
            rewardedAdOptions = new GfpRewardedAdOptions.Builder().build();
        }
        return rewardedAdOptions;
    }

    void setEventUrlLogListener(EventUrlLogListener eventUrlLogListener) {
        this.eventUrlLogListener = eventUrlLogListener;
    }

    void setStateLogListener(StateLogListener stateLogListener) {
        this.stateLogListener = stateLogListener;
    }

    @Override
    public AdParam getAdParam() {
        return adParam;
    }

    @Override
    public String getAdProviderName() {
        // Null before the first load and after destroy.
        return adMediator != null ? adMediator.getAdProviderName() : null;
    }

    @Override
    public GfpResponseInfo getResponseInfo() {
        return adMediator != null ? adMediator.getResponseInfo() : null;
    }

    @Nullable
    @Override
    public AdContextInfo getAdContextInfo() {
        return adMediator != null ? adMediator.getAdContextInfo() : null;
    }
}
