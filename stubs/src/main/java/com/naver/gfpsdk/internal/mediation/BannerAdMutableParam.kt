// Stand-in for the GFP SDK's banner parameters (the SDK is not served): the banner options, click handler and
// interest listener that a banner view hands its mediator for one load.
package com.naver.gfpsdk.internal.mediation

import com.naver.ads.util.ClickHandler
import com.naver.gfpsdk.GfpBannerAdOptions
import com.naver.gfpsdk.UserShowInterestListener

data class BannerAdMutableParam(
    val bannerAdOptions: GfpBannerAdOptions,
    val clickHandler: ClickHandler?,
    val userShowInterestListener: UserShowInterestListener?,
)
