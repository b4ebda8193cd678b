// Stand-in for the GFP SDK's SdkProperties (the SDK is not served): the SDK-wide settings that
// GfpSdk hands out and SdkPropertiesBuilder copies (request timeouts in milliseconds, click handler,
// per-network provider options, audio mute, SDK version and phase). It only holds values.
package com.naver.gfpsdk.properties

import com.naver.ads.util.ClickHandler
import com.naver.gfpsdk.mediation.GfpProviderOptions
import com.naver.gfpsdk.mediation.ProviderType

interface SdkProperties {
    val sdkVersion: String
    val phase: String
    val bannerAdRequestTimeout: Long
    val videoAdRequestTimeout: Long
    val unifiedAdRequestTimeout: Long
    val rewardedAdRequestTimeout: Long
    val interstitialAdRequestTimeout: Long
    val clickHandler: ClickHandler
    val providerOptionsSet: Set<GfpProviderOptions>
    val muteAudio: Boolean

    /** The options registered for [providerType], or null when none are. */
    fun findProviderOptions(providerType: ProviderType): GfpProviderOptions? =
        providerOptionsSet.firstOrNull { it.providerType == providerType }
}
