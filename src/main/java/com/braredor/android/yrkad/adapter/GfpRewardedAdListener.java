/*
 * Turns the GFP rewarded manager's callbacks into calls on the owning GfpRewardedAd, which keeps
 * all the state. The load time in both the present and no-present logs is counted from the owner's
 * loadStartTime, so the owner must set it before the load starts.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.utils.KLog;
import com.naver.gfpsdk.GfpError;
import com.naver.gfpsdk.GfpRewardedAdManager;
import com.naver.gfpsdk.RewardedAdListener;

import java.util.HashMap;

/**
 * Forwards the GFP rewarded manager's events to the owning channel: a load result becomes the
 * channel's present or no-present log and load result, a completed video grants the reward, and
 * the close ends the show.
 */
public final class GfpRewardedAdListener extends RewardedAdListener {

    /**
     * Every callback reads or writes this channel, so a null owner fails on the first callback.
     */
    public final GfpRewardedAd owner;

    public GfpRewardedAdListener(GfpRewardedAd owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdLoaded(GfpRewardedAdManager ad) {
        KLog.d(owner.channelName, "onAdLoaded");
        // A load started at 1000 ms and answered at 1800 ms logs 800.
        owner.logPresent(System.currentTimeMillis() - owner.loadStartTime);
        owner.postLoadResult("gfp rewarded loaded", true);
    }

    @Override
    public final void onAdClicked(GfpRewardedAdManager ad) {
        KLog.d(owner.channelName, "onAdClicked");
        owner.onAdClick();
    }

    @Override
    public final void onAdCompleted(GfpRewardedAdManager ad) {
        KLog.d(owner.channelName, "onAdCompleted");
        // The flag is already true when the play-end and verify calls run.
        owner.rewardGranted = true;
        owner.onRewardPlayEnd();
        owner.onRewardVerified(new HashMap<String, Object>());
    }

    @Override
    public final void onAdClosed(GfpRewardedAdManager ad) {
        KLog.d(owner.channelName, "onAdClosed");
        owner.onAdClosed(true);
    }

    @Override
    public final void onError(GfpRewardedAdManager ad, GfpError error) {
        // A null error gives code -1 and message "error"; otherwise, for example, "timeout,sub
        // code:2".
        String message = error != null ? error.getErrorMessage() + ",sub code:" + error.getErrorSubCode() : "error";
        int code = error != null ? error.getErrorCode() : -1;
        owner.errorCode = 4009;
        owner.adInfo.describe = code + "," + message;
        owner.logNoPresent(code, System.currentTimeMillis() - owner.loadStartTime, message);
        owner.postLoadResult(message, false);
    }
}
