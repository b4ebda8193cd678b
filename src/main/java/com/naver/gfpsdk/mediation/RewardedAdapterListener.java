package com.naver.gfpsdk.mediation;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.GfpRewardItem;

/**
 * Told what a rewarded adapter's ad does: loaded, started (shown), viewable impression, click,
 * completed (with the reward), closed (with the time it was shown, or
 * {@link GfpRewardedAdAdapter#INVALID_ELAPSED_TIME}), and load or start errors.
 */
public interface RewardedAdapterListener {

    void onAdLoaded(@NonNull GfpRewardedAdAdapter adapter);

    void onAdStarted(@NonNull GfpRewardedAdAdapter adapter);

    void onAdViewableImpression(@NonNull GfpRewardedAdAdapter adapter);

    void onAdClicked(@NonNull GfpRewardedAdAdapter adapter);

    void onAdCompleted(@NonNull GfpRewardedAdAdapter adapter, @NonNull GfpRewardItem rewardItem);

    void onAdClosed(@NonNull GfpRewardedAdAdapter adapter, long elapsedTimeMillis);

    void onLoadError(@NonNull GfpRewardedAdAdapter adapter, @NonNull GfpError error);

    void onStartError(@NonNull GfpRewardedAdAdapter adapter, @NonNull GfpError error);
}
