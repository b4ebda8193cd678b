/*
 * Each event override copies adListener into a local and calls it only when one is set; with no
 * listener the event is dropped. Load and show failures are both logged as warnings and reach the
 * same onError. destroy clears the listener before the base tears down the mediator.
 */
package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.naver.ads.NasLogger;

/**
 * The rewarded ad manager: loads through its base's RewardedAdMediator and tells its RewardedAdListener the load,
 * click, reward, close and errors of the ad.
 */
public class GfpRewardedAdManager extends GfpRewardedAdManagerBase {

    private static final String LOG_TAG = GfpRewardedAdManager.class.getSimpleName();

    private RewardedAdListener adListener;

    public GfpRewardedAdManager(@NonNull Context context, @NonNull AdParam adParam) {
        super(context, adParam);
    }

    public void setAdListener(RewardedAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    void successToLoad() {
        // A local copy, so a setAdListener(null) or destroy between the null check and the call
        // cannot cause a NullPointerException.
        RewardedAdListener listener = adListener;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    @Override
    void failedToLoad(@NonNull GfpError error) {
        // The warning is logged even when no listener is set.
        NasLogger.w(LOG_TAG, "failedToLoad: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        RewardedAdListener listener = adListener;
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    @Override
    void failedToShow(@NonNull GfpError error) {
        // Show failures share onError with load failures; only the error's code, subcode and
        // message tell them apart.
        NasLogger.w(LOG_TAG, "failedToShow: code[%d] subCode[%s] message[%s]", error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());
        RewardedAdListener listener = adListener;
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    @Override
    void adClicked() {
        RewardedAdListener listener = adListener;
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    @Override
    void adCompleted() {
        RewardedAdListener listener = adListener;
        if (listener != null) {
            listener.onAdCompleted(this);
        }
    }

    @Override
    void adClosed() {
        RewardedAdListener listener = adListener;
        if (listener != null) {
            listener.onAdClosed(this);
        }
    }

    @Override
    public void destroy() {
        // Cleared first, so events raised while the mediator is destroyed reach no listener.
        adListener = null;
        super.destroy();
    }
}
