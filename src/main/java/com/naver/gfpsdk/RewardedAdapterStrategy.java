/*
 * Unlike the interstitial strategy, the request carries rewarded options read from the mutable
 * param. A start is only logged, not forwarded. The reward item of a completion and the elapsed
 * time of a close are not passed on, so the manager sees only that these events happened. Load
 * outcomes reach the processor listener only while that inherited field is non-null.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;

import com.naver.ads.NasLogger;
import com.naver.gfpsdk.internal.mediation.RewardedAdMutableParam;
import com.naver.gfpsdk.mediation.GfpRewardedAdAdapter;
import com.naver.gfpsdk.mediation.RewardedAdapterListener;

/**
 * Drives a picked rewarded adapter for a rewarded ad manager: a load goes to the manager and on to the mediator,
 * a load error lets the mediator try the next ad, and the shown ad's clicks, reward, close and start errors go to
 * the manager.
 */
final class RewardedAdapterStrategy extends AdapterStrategy<GfpRewardedAdAdapter>
    implements RewardedAdapterListener {

    private static final String LOG_TAG = RewardedAdapterStrategy.class.getSimpleName();

    @NonNull
    private final RewardedAdMutableParam rewardedAdMutableParam;

    @NonNull
    private final GfpRewardedAdManagerBase rewardedAdManager;

    RewardedAdapterStrategy(@NonNull GfpRewardedAdAdapter adapter,
                            @NonNull RewardedAdMutableParam rewardedAdMutableParam,
                            @NonNull GfpRewardedAdManagerBase rewardedAdManager) {
        super(adapter);
        this.rewardedAdMutableParam = rewardedAdMutableParam;
        this.rewardedAdManager = rewardedAdManager;
    }

    @Override
    void requestAd(@NonNull AdapterProcessorListener adapterProcessorListener) {
        // The base class handles the listener before the adapter starts loading, so no load
        // callback can arrive first.
        super.requestAd(adapterProcessorListener);
        // The options are read from the mutable param at the moment of the request, so the adapter
        // gets whatever the param holds then.
        adapter.requestAd(rewardedAdMutableParam.getRewardedAdOptions(), this);
    }

    @Override
    public void onAdLoaded(@NonNull GfpRewardedAdAdapter adapter) {
        // The manager is marked loaded before the processor listener receives it as the loaded ad.
        rewardedAdManager.successToLoad();
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onSuccessToLoad(rewardedAdManager);
        }
    }

    @Override
    public void onAdStarted(@NonNull GfpRewardedAdAdapter adapter) {
        // The manager is not told of a start; it is only logged.
        NasLogger.d(LOG_TAG, "onAdStarted: %s", adapter.getAdProviderName());
    }

    @Override
    public void onAdViewableImpression(@NonNull GfpRewardedAdAdapter adapter) {
        NasLogger.d(LOG_TAG, "onAdViewableImpression: %s", adapter.getAdProviderName());
    }

    @Override
    public void onAdClicked(@NonNull GfpRewardedAdAdapter adapter) {
        rewardedAdManager.adClicked();
    }

    @Override
    public void onAdCompleted(@NonNull GfpRewardedAdAdapter adapter, @NonNull GfpRewardItem rewardItem) {
        // Only the completion reaches the manager; the reward item supplied by the adapter is
        // dropped here.
        rewardedAdManager.adCompleted();
    }

    @Override
    public void onAdClosed(@NonNull GfpRewardedAdAdapter adapter, long elapsedTimeMillis) {
        // The elapsed show time is discarded; the manager only learns that the ad closed.
        rewardedAdManager.adClosed();
    }

    @Override
    public void onLoadError(@NonNull GfpRewardedAdAdapter adapter, @NonNull GfpError error) {
        // A load error bypasses the manager; with no processor listener it is dropped.
        if (adapterProcessorListener != null) {
            adapterProcessorListener.onFailedToLoad(error);
        }
    }

    @Override
    public void onStartError(@NonNull GfpRewardedAdAdapter adapter, @NonNull GfpError error) {
        // A failure to show goes to the manager, not to the processor listener.
        rewardedAdManager.failedToShow(error);
    }
}
