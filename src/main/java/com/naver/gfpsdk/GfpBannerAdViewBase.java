/*
 * Base banner view that keeps banner settings and relays mediator callbacks to the registered
 * listeners. loadAd tears down any previous mediator, creates a BannerAdMediator with this view as
 * its callback target, and starts it with the provider adapter classes and the subclass's mutable
 * param. The package callbacks (successToLoad, adError, adSizeChanged and the rest) update
 * bannerAdSize where relevant, then call the listener through a local copy. When the stored
 * mediator is not a BannerAdMediator, as with the constructor taking a UnifiedAdMediator, loadAd
 * and the public setters throw. After destroy, loading is rejected.
 */
package com.naver.gfpsdk;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.ads.NasLogger;
import com.naver.ads.util.Validate;
import com.naver.gfpsdk.internal.EventUrlLogListener;
import com.naver.gfpsdk.internal.StateLogListener;
import com.naver.gfpsdk.internal.mediation.BannerAdMutableParam;
import com.naver.gfpsdk.internal.mediation.Providers;
import com.naver.gfpsdk.internal.util.StateLogCreator;
import com.naver.gfpsdk.mediation.GfpBannerAdAdapter;

import java.util.Map;

public abstract class GfpBannerAdViewBase extends RelativeLayout implements GfpBannerAd {

    private static final String LOG_TAG = GfpBannerAdViewBase.class.getSimpleName();
    /**
     * Set only by destroy and never reset; loadAd checks it before doing anything.
     */
    private boolean isDestroyed = false;
    /**
     * Holds either the BannerAdMediator created by loadAd or the UnifiedAdMediator given to the
     * package constructor. It is null before the first load and after clear.
     */
    AdMediator<?, ?> adMediator;
    protected static final String NOT_AVAILABLE_METHOD = "Method not available in GfpBannerAdView loaded through GfpAdLoader.";

    protected GfpBannerAdViewBase(@NonNull Context context, @NonNull AdParam adParam) {
        super(context);
        this.adParam = adParam;
    }

    /**
     * Read by loadAd when it creates the mediator, so a value changed through setAdParam takes
     * effect on the next load.
     */
    AdParam adParam;

    /**
     * Used when the view is created around an existing unified mediator instead of loading by
     * itself. isBannerAdMediator then decides whether the setters and loadAd are still allowed.
     */
    GfpBannerAdViewBase(@NonNull Context context, @NonNull AdParam adParam, @NonNull UnifiedAdMediator unifiedAdMediator) {
        this(context, adParam);
        this.adMediator = unifiedAdMediator;
    }

    @VisibleForTesting
    BannerAdListener adListener;

    @VisibleForTesting
    long timeoutMillis;

    @VisibleForTesting
    GfpBannerAdSize bannerAdSize;

    @VisibleForTesting
    GfpBannerAdOptions bannerAdOptions;

    @VisibleForTesting
    EventUrlLogListener eventUrlLogListener;

    @VisibleForTesting
    StateLogListener stateLogListener;

    /**
     * The size is stored before notifying, so getBannerAdSize already returns the new size inside
     * onAdLoaded.
     */
    void successToLoad(GfpBannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
        // Copying the field into a local means a concurrent destroy that nulls adListener cannot
        // cause a null dereference between the check and the call.
        BannerAdListener listener = adListener;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    void failedToLoad(GfpError error) {
        NasLogger.w(LOG_TAG, "failedToLoad: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        BannerAdListener listener = adListener;
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    /**
     * Reaches the same onError callback as failedToLoad; only the log text differs, so the
     * listener cannot tell the two apart except by the error itself.
     */
    void adError(GfpError error) {
        NasLogger.w(LOG_TAG, "adError: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        BannerAdListener listener = adListener;
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    /**
     * Same order as successToLoad: the size is updated first, so onAdSizeChanged can read it back.
     */
    void adSizeChanged(GfpBannerAdSize adSize) {
        this.bannerAdSize = adSize;
        BannerAdListener listener = adListener;
        if (listener != null) {
            listener.onAdSizeChanged(this);
        }
    }

    void adClicked() {
        BannerAdListener listener = adListener;
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    void adImpression() {
        BannerAdListener listener = adListener;
        if (listener != null) {
            listener.onAdImpression(this);
        }
    }

    void adRendered() {
        BannerAdListener listener = adListener;
        if (listener != null) {
            listener.onAdRendered(this);
        }
    }

    void adMuted() {
        BannerAdListener listener = adListener;
        if (listener != null) {
            listener.onAdMuted(this);
        }
    }

    void adMetaChanged(Map<String, String> meta) {
        BannerAdListener listener = adListener;
        if (listener != null) {
            listener.onAdMetaChanged(this, meta);
        }
    }

    /**
     * Event-URL and state callbacks go to separate listeners that only package code can set, and
     * they are independent of adListener.
     */
    void successToLog(String eventCode) {
        EventUrlLogListener listener = eventUrlLogListener;
        if (listener != null) {
            listener.onSuccessToLogEvent(eventCode);
        }
    }

    void failedToLog(String eventCode, String errorMessage) {
        EventUrlLogListener listener = eventUrlLogListener;
        if (listener != null) {
            listener.onFailedToLogEvent(eventCode, errorMessage);
        }
    }

    void changedState(StateLogCreator.StateLog stateLog) {
        StateLogListener listener = stateLogListener;
        if (listener != null) {
            listener.onChangedStateLog(stateLog);
        }
    }

    /**
     * Returns null before any load and after clear or destroy, because the mediator reference is
     * gone.
     */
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
     * Lazily creates default options with the FIXED layout type when none were set. The default is
     * cached in the field, so later calls return the same object.
     */
    protected GfpBannerAdOptions getBannerAdOptions() {
        if (bannerAdOptions == null) {
            bannerAdOptions = new GfpBannerAdOptions.Builder()
                    .setBannerViewLayoutType(BannerViewLayoutType.FIXED)
                    .build();
        }

        return bannerAdOptions;
    }

    @Override
    public GfpBannerAdSize getBannerAdSize() {
        return bannerAdSize;
    }

    /**
     * Supplied by the subclass and fetched fresh on every loadAd.
     */
    @NonNull
    abstract BannerAdMutableParam getMutableParam();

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
     * Also true when no mediator is held, so a new or cleared view can still be configured. It is
     * false only while a mediator of another type, such as the unified one from the package
     * constructor, is stored.
     */
    protected final boolean isBannerAdMediator() {
        return adMediator instanceof BannerAdMediator
                || adMediator == null;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * Order matters: the type check, the destroy check, teardown of the old mediator, then the new
     * load. Subclasses overriding this must call super.
     */
    @CallSuper
    @Override
    public void loadAd() {
        if (!isBannerAdMediator()) {
            throw new UnsupportedOperationException(NOT_AVAILABLE_METHOD);
        }
        Validate.checkState(!isDestroyed(), "Cannot load ad after destroy. (it is no longer available)");
        // Destroys the previous mediator and resets the size, so callbacks from an earlier load
        // cannot overwrite the new one.
        clear();
        AdMediator<GfpBannerAdAdapter, BannerAdMutableParam> adsMediator = new BannerAdMediator(getContext(), adParam, this);
        adsMediator.loadAd(Providers.bannerAdapterClasses, getMutableParam());
        // The field is assigned only after loadAd returns. Callbacks fired synchronously during
        // loadAd therefore still see null here, and getAdContextInfo, getResponseInfo and
        // getAdProviderName return null inside them.
        adMediator = adsMediator;
    }

    protected void clear() {
        bannerAdSize = null;
        if (adMediator != null) {
            adMediator.destroy();
        }
        adMediator = null;
    }

    /**
     * Listeners are nulled before clear, so callbacks triggered while the mediator is torn down
     * reach no listener.
     */
    @Override
    public void destroy() {
        isDestroyed = true;
        eventUrlLogListener = null;
        stateLogListener = null;
        adListener = null;
        clear();
    }

    public void setAdListener(BannerAdListener adListener) {
        if (!isBannerAdMediator()) {
            throw new UnsupportedOperationException(NOT_AVAILABLE_METHOD);
        }
        this.adListener = adListener;
    }

    public void setAdParam(@NonNull AdParam adParam) {
        if (!isBannerAdMediator()) {
            throw new UnsupportedOperationException(NOT_AVAILABLE_METHOD);
        }
        this.adParam = adParam;
    }

    /**
     * Only stored; mediator code reads it through getTimeoutMillis. It stays 0 unless set.
     */
    public void setTimeoutMillis(@IntRange(from = 0) long timeoutMillis) {
        if (!isBannerAdMediator()) {
            throw new UnsupportedOperationException(NOT_AVAILABLE_METHOD);
        }
        this.timeoutMillis = timeoutMillis;
    }

    public void setBannerAdOptions(@NonNull GfpBannerAdOptions bannerAdOptions) {
        if (!isBannerAdMediator()) {
            throw new UnsupportedOperationException(NOT_AVAILABLE_METHOD);
        }
        this.bannerAdOptions = bannerAdOptions;
    }

    /**
     * Unlike the public setters, this and setStateLogListener skip the mediator type check.
     */
    void setEventUrlLogListener(EventUrlLogListener eventUrlLogListener) {
        this.eventUrlLogListener = eventUrlLogListener;
    }

    void setStateLogListener(StateLogListener stateLogListener) {
        this.stateLogListener = stateLogListener;
    }
}
