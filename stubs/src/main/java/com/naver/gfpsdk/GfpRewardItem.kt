// Stand-in for the GFP SDK's GfpRewardItem (the SDK is not served): the reward a rewarded ad grants.
package com.naver.gfpsdk

data class GfpRewardItem(val type: String, val amount: Int)
