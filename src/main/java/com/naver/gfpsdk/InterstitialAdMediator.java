/*
 * Interstitial mediation that routes the shared AdMediator callbacks to a GfpInterstitialAdManager
 * and lets callers query and show the ad held by the currently picked adapter. A picked adapter is
 * wrapped in an InterstitialAdapterStrategy with the ad options and the manager. The queries and
 * showAd look up the adapter through the adapter processor and return false when it is not an
 * interstitial adapter. destroy clears the manager, after which the forwarding callbacks do
 * nothing.
 */
package com.naver.gfpsdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.ads.NasLogger;
import com.naver.ads.util.Validate;
import com.naver.gfpsdk.internal.services.adcall.ProductType;
import com.naver.gfpsdk.internal.util.StateLogCreator;
import com.naver.gfpsdk.mediation.GfpInterstitialAdAdapter;

final class InterstitialAdMediator extends AdMediator<GfpInterstitialAdAdapter, GfpInterstitialAdOptions> {

    private static final String LOG_TAG = InterstitialAdMediator.class.getSimpleName();

    @Nullable
    private GfpInterstitialAdManager interstitialAdManager;

    public InterstitialAdMediator(
        @NonNull Context context,
        @NonNull AdParam adParam,
        @NonNull GfpInterstitialAdManager interstitialAdManager
    ) {
        super(context, adParam);

        this.interstitialAdManager = interstitialAdManager;
    }

    @Override
    void destroy() {
        super.destroy();
        interstitialAdManager = null;
    }

    @Override
    protected ProductType getProductType() {
        return ProductType.INTERSTITIAL;
    }

    @Override
    protected long getRequestTimeout() {
        long timeoutMillis = interstitialAdManager != null
            ? interstitialAdManager.getTimeoutMillis()
            : -1L;
        // Only a positive manager timeout is used: 5000 gives 5000, while 0, a negative value or a
        // missing manager (-1) falls back to the SDK's interstitial default.
        long result = timeoutMillis > 0L
            ? timeoutMillis
            : GfpSdk.getSdkProperties().getInterstitialAdRequestTimeout();

        return result;
    }

    boolean isAdInvalidated() {
        // instanceof is false for null, so before an adapter is picked this returns false.
        if (adapterProcessor.getAdapter() instanceof GfpInterstitialAdAdapter) {
            return ((GfpInterstitialAdAdapter) adapterProcessor.getAdapter()).isAdInvalidated();
        }

        return false;
    }

    boolean isLoaded() {
        if (adapterProcessor.getAdapter() instanceof GfpInterstitialAdAdapter) {
            return ((GfpInterstitialAdAdapter) adapterProcessor.getAdapter()).isLoaded();
        }

        return false;
    }

    @Override
    public void onChangedMediationState(@NonNull StateLogCreator.StateLog stateLog) {
        // Mediation states are recorded only while a manager is set, so after destroy they are
        // dropped from both the list and the manager.
        if (interstitialAdManager != null) {
            stateLogList.add(stateLog);
            interstitialAdManager.changedState(stateLog);
        }
    }

    @Override
    protected void onFailed(@NonNull GfpError error) {
        NasLogger.w(LOG_TAG, "onFailed: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(),
                error.getErrorSubCode(),
                error.getErrorMessage());

        if (interstitialAdManager != null) {
            interstitialAdManager.failedToLoad(error);
        }
    }

    @Override
    public void onFailedToLogEvent(String eventType, String errorMessage) {
        if (interstitialAdManager != null) {
            interstitialAdManager.failedToLog(eventType, errorMessage);
        }
    }

    @Override
    public void onPickedAdapter(@NonNull GfpInterstitialAdAdapter adapter) {
        // Both checks fail once destroy has run, since destroy clears the options and the manager.
        adapterProcessor.setAdapterStrategy(new InterstitialAdapterStrategy(
            adapter,
            Validate.checkNotNull(mutableParam),
            Validate.checkNotNull(interstitialAdManager)));
        adapterProcessor.requestAd();
    }

    @Override
    public void onSuccessToLogEvent(String eventType) {
        if (interstitialAdManager != null) {
            interstitialAdManager.successToLog(eventType);
        }
    }

    boolean showAd(@NonNull Activity activity) {
        if (adapterProcessor.getAdapter() instanceof GfpInterstitialAdAdapter) {
            // Any exception from the adapter's show call is caught here and turned into a false
            // result rather than reaching the caller.
            try {
                return ((GfpInterstitialAdAdapter) adapterProcessor.getAdapter()).showAd(activity);
            } catch (Exception exception) {
                if (interstitialAdManager != null) {
                    // The failure is reported as an interstitial rendering error that carries the
                    // exception's message.
                    interstitialAdManager.failedToShow(GfpError.invoke(
                        GfpErrorType.INTERSTITIAL_RENDERING_ERROR,
                        "GFP_FAILED_TO_RENDER_INTERSTITIAL_AD",
                        exception.getMessage(),
                        EventTrackingStatType.ERROR));
                } else {
                    NasLogger.e(LOG_TAG, "Failed to show interstitial ad. Because the InterstitialAdManager is null, " +
                            "error is not passed to the callback and are only logged");
                }

                // The caller gets false whether the error was passed to the manager or only
                // logged.
                return false;
            }
        }

        // With no interstitial adapter in place, nothing is shown and nothing is reported.
        return false;
    }
}
