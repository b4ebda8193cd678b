package com.naver.gfpsdk.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.gfpsdk.AdParam;
import com.naver.gfpsdk.GfpBannerAdSize;
import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.GfpErrorType;
import com.naver.gfpsdk.internal.EventReporter;
import com.naver.gfpsdk.internal.services.adcall.Ad;
import com.naver.gfpsdk.provider.GfpAdAdapter;

/**
 * Base of the banner mediation adapters. {@link #requestAd} runs the adapter's load; the adapter reports
 * through adRequested, adLoaded, adRenderedImpression, adClicked and adError, and the listener hears the
 * loaded view, the impression, the click and the errors. An adapter whose network reports no impression
 * of its own (hasImpressionCallback false) counts the impression when its view is loaded.
 */
public abstract class GfpBannerAdAdapter extends GfpAdAdapter {

    @Nullable
    protected BannerAdapterListener adapterListener;

    protected GfpBannerAdAdapter(@NonNull Context context, @NonNull AdParam adParam, @NonNull Ad ad,
                                 @NonNull EventReporter eventReporter, @NonNull Bundle extraParameters) {
        super(context, adParam, ad, eventReporter, extraParameters);
    }

    public final void requestAd(@NonNull BannerAdapterListener listener) {
        this.adapterListener = listener;
        internalRequestAd();
    }

    /** The network's banner view, once loaded. */
    @Nullable
    public abstract View getAdView();

    /** The size of the loaded banner. */
    @Nullable
    public abstract GfpBannerAdSize getAdSize();

    /** Whether the network tells the impression itself (through adRenderedImpression). */
    protected boolean hasImpressionCallback() {
        return false;
    }

    protected final void adRequested() {
        saveStateLog("REQUESTED_TO_NETWORK");
    }

    protected final void adLoaded() {
        View adView = getAdView();
        if (adView == null) {
            adError(new GfpError(GfpErrorType.LOAD_ERROR, "GFP_NO_AD_VIEW", "The loaded banner has no view."));
            return;
        }
        saveMajorStateLog(LOADED);
        if (adapterListener != null) {
            adapterListener.onAdLoaded(this, adView, getAdSize());
        }
        if (!hasImpressionCallback()) {
            adRenderedImpression();
        }
    }

    protected final void adRenderedImpression() {
        if (!LOADED.equals(getCurrentMajorStatus())) {
            return;
        }
        saveMajorStateLog(RENDERED);
        if (adapterListener != null) {
            adapterListener.onAdImpression(this);
        }
    }

    protected final void adClicked() {
        saveStateLog("CLICKED");
        if (adapterListener != null) {
            adapterListener.onAdClicked(this);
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
