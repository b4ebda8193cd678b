/*
 * Registering this strategy as the adapter's listener routes the adapter's callbacks to the
 * methods below. Load outcomes reach the inherited processor listener only while that field is
 * non-null. Show-time events go straight to the manager with no such check. A viewable impression
 * is only logged, so the manager never hears of it.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;

import com.naver.ads.NasLogger;
import com.naver.gfpsdk.mediation.GfpInterstitialAdAdapter;
import com.naver.gfpsdk.mediation.InterstitialAdapterListener;

/**
 * Drives a picked interstitial adapter for a GfpInterstitialAdManager: a load goes to the manager and on
 * to the mediator, a load error lets the mediator try the next ad, and the shown ad's start, clicks,
 * close and start errors go to the manager.
 */
final class InterstitialAdapterStrategy extends AdapterStrategy<GfpInterstitialAdAdapter>
    implements InterstitialAdapterListener {

    private static final String LOG_TAG = InterstitialAdapterStrategy.class.getSimpleName();

    @NonNull
    private final GfpInterstitialAdOptions interstitialAdOptions;

    @NonNull
    private final GfpInterstitialAdManager interstitialAdManager;

    InterstitialAdapterStrategy(@NonNull GfpInterstitialAdAdapter adapter,
                                @NonNull GfpInterstitialAdOptions interstitialAdOptions,
                                @NonNull GfpInterstitialAdManager interstitialAdManager) {
        super(adapter);
        this.interstitialAdOptions = interstitialAdOptions;
        this.interstitialAdManager = interstitialAdManager;
    }

    @Override
    void requestAd(@NonNull AdapterProcessorListener adapterProcessorListener) {
        // The base class's requestAd runs before the adapter is asked. Whatever it does with the
        // listener is therefore done before any load callback can arrive.
        super.requestAd(adapterProcessorListener);
        // Passing this strategy as the listener makes the adapter report to the callback methods
        // of this class.
        adapter.requestAd(this);
    }

    @Override
    public void onAdLoaded(@NonNull GfpInterstitialAdAdapter adapter) {
        // The manager learns of the load first, then the processor listener receives the manager
        // itself as the loaded ad.
        interstitialAdManager.successToLoad();
        // With no processor listener set, the load reaches only the manager.
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onSuccessToLoad(interstitialAdManager);
        }
    }

    @Override
    public void onAdStarted(@NonNull GfpInterstitialAdAdapter adapter) {
        interstitialAdManager.adStarted();
    }

    @Override
    public void onAdViewableImpression(@NonNull GfpInterstitialAdAdapter adapter) {
        // Only logged with the provider's name; nothing is forwarded.
        NasLogger.d(LOG_TAG, "onAdViewableImpression: %s", adapter.getAdProviderName());
    }

    @Override
    public void onAdClicked(@NonNull GfpInterstitialAdAdapter adapter) {
        interstitialAdManager.adClicked();
    }

    @Override
    public void onAdClosed(@NonNull GfpInterstitialAdAdapter adapter) {
        interstitialAdManager.adClosed();
    }

    @Override
    public void onLoadError(@NonNull GfpInterstitialAdAdapter adapter, @NonNull GfpError error) {
        // The manager is not told of a load error; with no processor listener the error is
        // dropped.
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onFailedToLoad(error);
        }
    }

    @Override
    public void onStartError(@NonNull GfpInterstitialAdAdapter adapter, @NonNull GfpError error) {
        // Unlike a load error, a failure to show goes to the manager and not to the processor
        // listener.
        interstitialAdManager.failedToShow(error);
    }
}
