// Stand-in for the GFP SDK's AdContextInfo (the SDK is not served): the context of the ad a loader is showing,
// as the ad-call answer gave it (provider, creative and render type, creative id; guessed content). No ad is
// ever served here.
package com.naver.gfpsdk

import com.naver.gfpsdk.internal.services.adcall.Ad

data class AdContextInfo(
    val adProviderName: String,
    val creativeType: String,
    val renderType: String,
    val creativeId: String?,
) {
    companion object {
        @JvmStatic
        fun of(ad: Ad): AdContextInfo =
            AdContextInfo(ad.adProviderName, ad.creativeType, ad.renderType, ad.adInfo?.creativeId)
    }
}
