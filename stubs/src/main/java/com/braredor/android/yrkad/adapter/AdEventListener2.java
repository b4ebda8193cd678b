/*
 * Stand-in for the Yrk ad SDK's show event listener (com.braredor.android.yrkad.adapter.
 * AdEventListener2): serves no ad. The members are those that the project's AdShowCallback
 * implements; a listener hears only the events it overrides.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.entity.RewardResult;

public interface AdEventListener2 {
    default void onAdStart() {
    }

    default void onAdShowError(int errorCode, String errorHint, String errorDetail) {
    }

    default void onAdClose(String ownership, CreativeType creativeType, RewardResult result) {
    }

    default void onAdComplete(String ownership) {
    }

    default void onReward(RewardResult result) {
    }

    default boolean onAdClick(String ownership, int clickType, String clickTip, WxLaunchMiniProgram miniProgram,
            boolean isIgnoredJump) {
        return false;
    }

    // An exposure that names its creative by its log mark ("I", "V").
    default void onAdExposure(String ownership, String creativeType) {
    }

    default void onAdExposure(String ownership, CreativeType creativeType) {
    }

    default void onAdMuted() {
    }

    // A rewarded ad's close; a listener that keeps no reward state need not hear it.
    default void onAdRewardClose() {
    }
}
