/*
 * Stand-in for the Yrk ad SDK's show event listener (com.braredor.android.yrkad.adapter.
 * AdEventListener2): serves no ad. The members are those that the project's AdShowCallback
 * implements.
 */
package com.braredor.android.yrkad.adapter;

import com.braredor.android.yrkad.model.WxLaunchMiniProgram;
import com.braredor.android.yrkad.re.base.ad.CreativeType;
import com.braredor.android.yrkad.re.entity.RewardResult;

public interface AdEventListener2 {
    void onAdStart();

    void onAdShowError(int errorCode, String errorHint, String errorDetail);

    void onAdClose(String ownership, CreativeType creativeType, RewardResult result);

    void onAdComplete(String ownership);

    void onReward(RewardResult result);

    boolean onAdClick(String ownership, int clickType, String clickTip, WxLaunchMiniProgram miniProgram,
            boolean isIgnoredJump);

    void onAdExposure(String ownership, CreativeType creativeType);

    void onAdMuted();

    // A rewarded ad's close; a listener that keeps no reward state need not hear it.
    default void onAdRewardClose() {
    }
}
