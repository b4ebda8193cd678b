package com.naver.gfpsdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.GfpErrorType;
import com.naver.gfpsdk.internal.EventReporter;
import com.naver.gfpsdk.internal.services.adcall.Ad;
import com.naver.gfpsdk.provider.GfpAdAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the interstitial mediation adapters. {@link #requestAd} runs the adapter's load; the adapter
 * reports through adRequested, adLoaded, adStarted, adViewableImpression, adClicked, adClosed and adError,
 * and the listener hears them. {@link #showAd} refuses (with a rendering error) an ad that is not loaded or
 * that the network has invalidated; once it was called, errors count as rendering errors (showAdCalled).
 */
public abstract class GfpInterstitialAdAdapter extends GfpAdAdapter {

    /** The expiration delay of an adapter whose ads don't expire on a timer of the SDK's. */
    public static final long INVALID_EXPIRE_TIME = -1L;

    protected final AtomicBoolean showAdCalled = new AtomicBoolean(false);

    @Nullable
    protected InterstitialAdapterListener adapterListener;

    protected GfpInterstitialAdAdapter(@NonNull Context context, @NonNull AdParam adParam, @NonNull Ad ad,
                                       @NonNull EventReporter eventReporter, @NonNull Bundle extraParameters) {
        super(context, adParam, ad, eventReporter, extraParameters);
    }

    public final void requestAd(@NonNull InterstitialAdapterListener listener) {
        this.adapterListener = listener;
        showAdCalled.set(false);
        internalRequestAd();
    }

    public abstract boolean isLoaded();

    /** Whether the network invalidated the loaded ad; an adapter whose network never does keeps false. */
    public boolean isAdInvalidated() {
        return false;
    }

    /** How long a loaded ad stays showable, or {@link #INVALID_EXPIRE_TIME}. */
    public abstract long getExpirationDelay();

    public boolean showAd(@NonNull Activity activity) {
        showAdCalled.set(true);
        if (!isLoaded()) {
            adError(new GfpError(GfpErrorType.INTERSTITIAL_RENDERING_ERROR, "GFP_NOT_LOADED_AD", "The ad is not loaded."));
            return false;
        }
        if (isAdInvalidated()) {
            adError(new GfpError(GfpErrorType.INTERSTITIAL_RENDERING_ERROR, "GFP_INVALIDATED_AD", "The ad is invalidated."));
            return false;
        }
        return true;
    }

    protected final void adRequested() {
        saveStateLog("REQUESTED_TO_NETWORK");
    }

    protected final void adLoaded() {
        saveMajorStateLog(LOADED);
        if (adapterListener != null) {
            adapterListener.onAdLoaded(this);
        }
    }

    protected final void adStarted() {
        saveMajorStateLog(RENDERED);
        if (adapterListener != null) {
            adapterListener.onAdStarted(this);
        }
    }

    protected final void adViewableImpression() {
        saveStateLog("VIEWABLE_IMPRESSION");
        if (adapterListener != null) {
            adapterListener.onAdViewableImpression(this);
        }
    }

    protected final void adClicked() {
        saveStateLog("CLICKED");
        if (adapterListener != null) {
            adapterListener.onAdClicked(this);
        }
    }

    protected final void adClosed() {
        saveStateLog("CLOSED");
        if (adapterListener != null) {
            adapterListener.onAdClosed(this);
        }
    }

    @Override
    protected void adLoadError(@NonNull GfpError gfpError) {
        if (adapterListener != null) {
            adapterListener.onLoadError(this, gfpError);
        }
    }

    @Override
    protected void adStartError(@NonNull GfpError gfpError) {
        if (adapterListener != null) {
            adapterListener.onStartError(this, gfpError);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        adapterListener = null;
    }
}
