package com.naver.gfpsdk.mediation;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.GfpError;

/**
 * Told what an interstitial adapter's ad does: loaded, started (shown), viewable impression, click,
 * closed, and load or start errors.
 */
public interface InterstitialAdapterListener {

    void onAdLoaded(@NonNull GfpInterstitialAdAdapter adapter);

    void onAdStarted(@NonNull GfpInterstitialAdAdapter adapter);

    void onAdViewableImpression(@NonNull GfpInterstitialAdAdapter adapter);

    void onAdClicked(@NonNull GfpInterstitialAdAdapter adapter);

    void onAdClosed(@NonNull GfpInterstitialAdAdapter adapter);

    void onLoadError(@NonNull GfpInterstitialAdAdapter adapter, @NonNull GfpError error);

    void onStartError(@NonNull GfpInterstitialAdAdapter adapter, @NonNull GfpError error);
}
