package com.naver.gfpsdk.properties

import com.naver.ads.util.ClickHandler
import com.naver.gfpsdk.mediation.GfpProviderOptions
import com.naver.gfpsdk.mediation.ProviderType

/**
 * The SDK-wide settings that GfpSdk hands out: request timeouts in milliseconds, the click handler,
 * one options object per mediated network, audio mute, and the SDK's version and phase.
 * [buildUpon] gives a builder seeded with these values.
 */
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

    fun buildUpon(): SdkPropertiesBuilder = SdkPropertiesBuilder(this)
}
