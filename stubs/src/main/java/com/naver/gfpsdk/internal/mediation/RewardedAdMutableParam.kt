// Stand-in for the GFP SDK's rewarded parameters (the SDK is not served): the rewarded ad options that a rewarded
// ad manager hands its mediator for one load.
package com.naver.gfpsdk.internal.mediation

import com.naver.gfpsdk.GfpRewardedAdOptions

data class RewardedAdMutableParam(
    val rewardedAdOptions: GfpRewardedAdOptions,
)
