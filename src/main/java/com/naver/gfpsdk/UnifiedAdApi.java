/*
 * Registers which creative types (banner, native, native simple) may be loaded, folding each into
 * a bitmask and into a set of adapter classes. Each loadAd call then builds a fresh
 * UnifiedAdMediator from the stored AdParam, providers and options, and passes it this object. The
 * package-private methods such as successToLoad, failedToLoad and adClicked forward outcomes to
 * whichever listeners are set. Setters must therefore run before loadAd, because providers and
 * options are read only at load time. After destroy, any loadAd call throws.
 */
package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.ads.NasLogger;
import com.naver.ads.util.ClickHandler;
import com.naver.ads.util.Validate;
import com.naver.gfpsdk.internal.EventUrlLogListener;
import com.naver.gfpsdk.internal.StateLogListener;
import com.naver.gfpsdk.internal.mediation.Providers;
import com.naver.gfpsdk.internal.mediation.UnifiedAdMutableParam;
import com.naver.gfpsdk.internal.services.adcall.AdCallResponse;
import com.naver.gfpsdk.internal.util.StateLogCreator;
import com.naver.gfpsdk.provider.GfpAdAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class UnifiedAdApi {
    /**
     * Bit flags combined with OR; for example, NOT_REGISTERED, then banner, then native gives
     * 1|2|4 = 7. The NOT_REGISTERED bit stays set after other types are registered, and no code
     * shown clears it.
     */
    static final int NOT_REGISTERED = 1;
    static final int BANNER = 1 << 1;
    static final int NATIVE = 1 << 2;
    static final int NATIVE_SIMPLE = 1 << 3;

    private static final String LOG_TAG = UnifiedAdApi.class.getSimpleName();
    private static final String NATIVE_TEMPLATE_RESTRICTION_ERROR = "When using the Native Template (" +
            "GfpNativeSimpleAdOptions.GfpNativeTemplateOptions), the setNativeAd() method cannot be utilized.";

    private final Context context;

    @VisibleForTesting
    final Set<Class<? extends GfpAdAdapter>> providers;

    @VisibleForTesting
    GfpBannerAdOptions bannerAdOptions;

    @VisibleForTesting
    GfpNativeAdOptions nativeAdOptions;

    @VisibleForTesting
    GfpNativeSimpleAdOptions nativeSimpleAdOptions;

    /**
     * Set when native simple options carry template options; from then on setNativeAd throws. Only
     * destroy resets it.
     */
    @VisibleForTesting
    boolean useNativeTemplate = false;

    @Nullable
    @VisibleForTesting
    GfpDedupeManager.AdCallListener adCallListener;

    @VisibleForTesting
    long timeoutMillis;

    @Nullable
    @VisibleForTesting
    GfpBannerAd.OnBannerAdViewLoadedListener onBannerAdViewLoadedListener;

    @Nullable
    @VisibleForTesting
    GfpNativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;

    @Nullable
    @VisibleForTesting
    GfpNativeSimpleAd.OnNativeSimpleAdLoadedListener onNativeSimpleAdLoadedListener;

    @Nullable
    @VisibleForTesting
    AdEventListener adEventListener;

    @Nullable
    @VisibleForTesting
    ClickHandler clickHandler;

    @Nullable
    @VisibleForTesting
    UserShowInterestListener userShowInterestListener;

    @VisibleForTesting
    StateLogListener stateLogListener;

    @VisibleForTesting
    EventUrlLogListener eventUrlLogListener;

    /**
     * The last ad handed to a successToLoad overload, and null before any success and after
     * destroy. Event forwarders call their ad-aware listener overloads only when it is non-null,
     * except adError, failedToLoad and adSlotClicked, which pass it even when null.
     */
    @VisibleForTesting
    GfpAd loadedAd;

    @VisibleForTesting
    AdCallResponse adCallResponse;

    @VisibleForTesting
    AdParam adParam;

    @Nullable
    @VisibleForTesting
    UnifiedAdMediator adMediator;

    @VisibleForTesting
    boolean isDestroyed = false;

    /**
     * Bitmask of registered types, starting at NOT_REGISTERED and only ever gaining bits through
     * the set*Ad methods.
     */
    int usingCreativeType;

    public UnifiedAdApi(@NonNull Context context, @NonNull AdParam adParam) {
        this.context = context;
        this.adParam = adParam;
        providers = new HashSet<>();
        usingCreativeType = NOT_REGISTERED;
    }

    /**
     * The ad-less callback always fires when a listener is set; the overload carrying the ad fires
     * only once an ad has loaded.
     */
    void adClicked() {
        if (adEventListener != null) {
            adEventListener.onAdClicked();
            if (loadedAd != null) {
                adEventListener.onAdClicked(loadedAd);
            }
        }
    }

    /**
     * Both onError overloads fire even without a loaded ad, in which case the second one receives
     * null. The response info is also null when no mediator exists.
     */
    void adError(@NonNull GfpError error) {
        NasLogger.w(LOG_TAG, "adError: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        if (adEventListener != null) {
            adEventListener.onError(error, getResponseInfo());
            adEventListener.onError(loadedAd, error, getResponseInfo());
        }
    }

    void adImpression() {
        if (adEventListener != null) {
            adEventListener.onAdImpression();
            if (loadedAd != null) {
                adEventListener.onAdImpression(loadedAd);
            }
        }
    }

    void adMetaChanged(@NonNull Map<String, String> adMeta) {
        if (adEventListener != null) {
            adEventListener.onAdMetaChanged(adMeta);
            if (loadedAd != null) {
                adEventListener.onAdMetaChanged(loadedAd, adMeta);
            }
        }
    }

    void adMuted() {
        if (adEventListener != null) {
            adEventListener.onAdMuted();
            if (loadedAd != null) {
                adEventListener.onAdMuted(loadedAd);
            }
        }
    }

    /**
     * Unlike the other forwarders, there is no ad-less variant here, so nothing is reported until
     * an ad is loaded.
     */
    void adRendered() {
        if (adEventListener != null) {
            if (loadedAd != null) {
                adEventListener.onAdRendered(loadedAd);
            }
        }
    }

    void adSizeChanged(@NonNull GfpBannerAdSize bannerAdSize) {
        if (adEventListener != null) {
            adEventListener.onAdSizeChanged(bannerAdSize);
            if (loadedAd != null) {
                adEventListener.onAdSizeChanged(loadedAd, bannerAdSize);
            }
        }
    }

    /**
     * Passes loadedAd without a null check, so a slot click before any load reaches the listener
     * with a null ad.
     */
    void adSlotClicked(@IntRange(from = 0) int assetIndex) {
        if (adEventListener != null) {
            adEventListener.onAdSlotClicked(loadedAd, assetIndex);
        }
    }

    void cancelledAdCall() {
        if (adCallListener != null) {
            adCallListener.onCancelled();
        }
    }

    void changedState(@NonNull StateLogCreator.StateLog stateLog) {
        if (stateLogListener != null) {
            stateLogListener.onChangedStateLog(stateLog);
        }
    }

    /**
     * Destroys and drops the current mediator. Every loadAd overload calls this first, so at most
     * one mediator is held at a time.
     */
    @VisibleForTesting
    void clear() {
        if (adMediator != null) {
            adMediator.destroy();
        }
        adMediator = null;
    }

    /**
     * Drops listeners, the template flag and the loaded ad, but keeps providers, options,
     * usingCreativeType, adParam and adCallResponse. Because isDestroyed is set, later loadAd
     * calls fail their state check.
     */
    void destroy() {
        isDestroyed = true;
        eventUrlLogListener = null;
        stateLogListener = null;
        userShowInterestListener = null;
        onBannerAdViewLoadedListener = null;
        onNativeAdLoadedListener = null;
        onNativeSimpleAdLoadedListener = null;
        adCallListener = null;
        adEventListener = null;
        useNativeTemplate = false;
        loadedAd = null;
        clear();
    }

    void expandableAdEventFired(ExpandableAdEvent event) {
        if (adEventListener != null) {
            adEventListener.onExpandableAdEvent(event);
            if (loadedAd != null) {
                adEventListener.onExpandableAdEvent(loadedAd, event);
            }
        }
    }

    /**
     * Tells the dedupe listener the call failed before reporting the error to the event listener;
     * the error itself is passed only to the event listener.
     */
    void failedToLoad(@NonNull GfpError error) {
        NasLogger.w(LOG_TAG, "failedToLoad: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        if (adCallListener != null) {
            adCallListener.onFailed();
        }
        if (adEventListener != null) {
            adEventListener.onError(error, getResponseInfo());
            adEventListener.onError(loadedAd, error, getResponseInfo());
        }
    }

    void failedToLog(String eventUrl, String errorMessage) {
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onFailedToLogEvent(eventUrl, errorMessage);
        }
    }

    AdCallResponse getAdCallResponse() {
        return adCallResponse;
    }

    AdParam getAdParam() {
        return adParam;
    }

    @VisibleForTesting
    UnifiedAdMutableParam getMutableParam() {
        // Any option type that was never registered is replaced with a default built instance, so
        // the mediator always gets three non-null option objects. The click handler and interest
        // listener may still be null.
        return new UnifiedAdMutableParam(
                bannerAdOptions != null ? bannerAdOptions : new GfpBannerAdOptions.Builder().build(),
                nativeAdOptions != null ? nativeAdOptions : new GfpNativeAdOptions.Builder().build(),
                nativeSimpleAdOptions != null ?
                        nativeSimpleAdOptions : new GfpNativeSimpleAdOptions.Builder().build(),
                clickHandler,
                userShowInterestListener
        );
    }

    /**
     * Null before the first load and after clear or destroy.
     */
    GfpResponseInfo getResponseInfo() {
        if (adMediator != null) {
            return adMediator.getResponseInfo();
        }
        return null;
    }

    long getTimeoutMillis() {
        return timeoutMillis;
    }

    int getUsingCreativeType() {
        return usingCreativeType;
    }

    boolean isDestroyed() {
        return isDestroyed;
    }

    @VisibleForTesting
    boolean isUsingCreativeType(@SupportedCreativeType int adType) {
        // True only when every bit of adType is present; with usingCreativeType = 1|2 = 3, BANNER
        // gives 3&2 = 2 (true) and NATIVE gives 3&4 = 0 (false).
        return ((usingCreativeType & adType) == adType);
    }

    /**
     * Reuses the AdParam from the constructor or from the last load.
     */
    void loadAd(@Nullable GfpDedupeManager.AdCallListener listener) {
        loadAd(adParam, listener);
    }

    void loadAd(@NonNull AdCallResponse adCallResponse,
                @Nullable GfpDedupeManager.AdCallListener listener) {
        loadAd(adCallResponse, adParam, listener);
    }

    /**
     * Runs clear before the destroyed check, so a destroyed instance still has its mediator torn
     * down before the exception. The stored response is reset so getAdCallResponse returns null
     * for this load, and the mediator is given no response.
     */
    void loadAd(@NonNull AdParam adParam,
                @Nullable GfpDedupeManager.AdCallListener adCallListener) {
        clear();
        Validate.checkState(!isDestroyed, "Cannot load ad after destroy. (it is no longer available)");
        adCallResponse = null;
        this.adParam = adParam;
        this.adCallListener = adCallListener;
        adMediator = new UnifiedAdMediator(context, adParam, this);
        adMediator.loadAd(providers, getMutableParam());
    }

    /**
     * Same sequence as the AdParam overload, but keeps the supplied response and hands it to the
     * mediator together with providers and options.
     */
    void loadAd(@NonNull AdCallResponse adCallResponse,
                @NonNull AdParam adParam,
                @Nullable GfpDedupeManager.AdCallListener adCallListener) {
        clear();
        Validate.checkState(!isDestroyed, "Cannot load ad after destroy. (it is no longer available)");
        this.adCallResponse = adCallResponse;
        this.adParam = adParam;
        this.adCallListener = adCallListener;
        adMediator = new UnifiedAdMediator(context, adParam, this);

        adMediator.loadAd(adCallResponse, providers, getMutableParam());
    }

    void receivedAdCallResponse(@NonNull AdCallResponse response) {
        if (adCallListener != null) {
            adCallListener.onReceived(response);
        }
    }

    void setAdEventListener(@NonNull AdEventListener listener) {
        this.adEventListener = listener;
    }

    /**
     * Combined adapters are added only when both banner and native are registered, whichever is
     * set first. Calling this again replaces the options and listener but leaves providers as they
     * were.
     */
    void setBannerAd(@NonNull GfpBannerAdOptions bannerAdOptions,
            @NonNull GfpBannerAd.OnBannerAdViewLoadedListener onBannerAdViewLoadedListener) {
        usingCreativeType = usingCreativeType | BANNER;
        this.bannerAdOptions = bannerAdOptions;
        this.onBannerAdViewLoadedListener = onBannerAdViewLoadedListener;
        providers.addAll(Providers.bannerAdapterClasses);
        if (isUsingCreativeType(NATIVE)) {
            providers.addAll(Providers.combinedAdapterClasses);
        }
    }

    void setClickHandler(@Nullable ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    void setEventUrlLogListener(EventUrlLogListener listener) {
        eventUrlLogListener = listener;
    }

    /**
     * The template check comes before any state change, so a rejected call leaves this object
     * untouched.
     */
    void setNativeAd(@NonNull GfpNativeAdOptions nativeAdOptions,
            @NonNull GfpNativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
        if (useNativeTemplate) {
            throw new IllegalStateException(NATIVE_TEMPLATE_RESTRICTION_ERROR);
        }
        usingCreativeType = usingCreativeType | NATIVE;
        this.nativeAdOptions = nativeAdOptions;
        this.onNativeAdLoadedListener = onNativeAdLoadedListener;
        providers.addAll(Providers.nativeAdapterClasses);
        if (isUsingCreativeType(BANNER)) {
            providers.addAll(Providers.combinedAdapterClasses);
        }
    }

    /**
     * A template makes this registration also load plain native ads, using the template's native
     * options and native adapters, but without setting the NATIVE bit. Later setNativeAd calls are
     * instead blocked by useNativeTemplate.
     */
    void setNativeSimpleAd(@NonNull GfpNativeSimpleAdOptions nativeSimpleAdOptions,
            @NonNull GfpNativeSimpleAd.OnNativeSimpleAdLoadedListener onNativeSimpleAdLoadedListener) {
        usingCreativeType = usingCreativeType | NATIVE_SIMPLE;
        this.nativeSimpleAdOptions = nativeSimpleAdOptions;
        this.onNativeSimpleAdLoadedListener = onNativeSimpleAdLoadedListener;
        providers.addAll(Providers.nativeSimpleAdapterClasses);

        GfpNativeTemplateOptions nativeTemplateOptions = nativeSimpleAdOptions.getNativeTemplateOptions();
        // If setNativeAd already ran, this throws only after the flag, options, listener and
        // native simple adapters above have been stored.
        if (nativeTemplateOptions != null) {
            if (isUsingCreativeType(NATIVE)) {
                throw new IllegalStateException(NATIVE_TEMPLATE_RESTRICTION_ERROR);
            }
            useNativeTemplate = true;
            this.nativeAdOptions = nativeTemplateOptions.getNativeAdOptions();
            providers.addAll(Providers.nativeAdapterClasses);
        }
    }

    void setStateLogListener(StateLogListener listener) {
        stateLogListener = listener;
    }

    /**
     * Only stored here; read through getTimeoutMillis.
     */
    public void setTimeoutMillis(@IntRange(from = 0) long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    void setUserShowInterestListener(@NonNull UserShowInterestListener listener) {
        userShowInterestListener = listener;
    }

    /**
     * The listener runs before loadedAd is updated, so events forwarded during that callback still
     * see the previous ad.
     */
    void successToLoad(@NonNull GfpBannerAdView adView) {
        if (onBannerAdViewLoadedListener != null) {
            onBannerAdViewLoadedListener.onBannerAdViewLoaded(adView);
        }
        this.loadedAd = adView;
    }

    /**
     * When native simple options hold a template and a native simple listener is set, the native
     * ad is wrapped in a GfpNativeTemplateAd for that listener. Otherwise it goes to the native
     * listener. In both cases loadedAd keeps the unwrapped native ad.
     */
    void successToLoad(@NonNull GfpNativeAd nativeAd) {
        if (nativeSimpleAdOptions != null && nativeSimpleAdOptions.getNativeTemplateOptions() != null
                && onNativeSimpleAdLoadedListener != null) {
            onNativeSimpleAdLoadedListener.onNativeSimpleAdLoaded(
                    new GfpNativeTemplateAd(nativeSimpleAdOptions, nativeAd));
        } else if (onNativeAdLoadedListener != null) {
            onNativeAdLoadedListener.onNativeAdLoaded(nativeAd);
        }
        this.loadedAd = nativeAd;
    }

    void successToLoad(@NonNull GfpNativeSimpleAd nativeSimpleAd) {
        if (onNativeSimpleAdLoadedListener != null) {
            onNativeSimpleAdLoadedListener.onNativeSimpleAdLoaded(nativeSimpleAd);
        }
        this.loadedAd = nativeSimpleAd;
    }

    void successToLog(String eventUrl) {
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onSuccessToLogEvent(eventUrl);
        }
    }

    /**
     * Valid arguments for isUsingCreativeType; NOT_REGISTERED is deliberately not one of them.
     */
    @IntDef({
            BANNER, NATIVE, NATIVE_SIMPLE
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface SupportedCreativeType {
    }
}
