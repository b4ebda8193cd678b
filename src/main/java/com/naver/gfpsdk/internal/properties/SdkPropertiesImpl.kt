/*
 * Being a data class, equality, hashCode and toString cover the eight constructor values. They
 * leave out sdkVersion and phase, which are body properties fixed for the build. create is a
 * factory for Java callers that returns the interface type. The timeouts are stored as given, with
 * no range check.
 */
package com.naver.gfpsdk.internal.properties

import com.naver.ads.util.ClickHandler
import com.naver.gfpsdk.Gfp
import com.naver.gfpsdk.mediation.GfpProviderOptions
import com.naver.gfpsdk.properties.SdkProperties

/**
 * The SdkProperties that SdkPropertiesBuilder builds. The SDK version and phase are this build's
 * own (Gfp.Build).
 */
data class SdkPropertiesImpl(
    override val bannerAdRequestTimeout: Long,
    override val videoAdRequestTimeout: Long,
    override val unifiedAdRequestTimeout: Long,
    override val rewardedAdRequestTimeout: Long,
    override val interstitialAdRequestTimeout: Long,
    override val clickHandler: ClickHandler,
    override val providerOptionsSet: Set<GfpProviderOptions>,
    override val muteAudio: Boolean,
) : SdkProperties {
    override val sdkVersion: String = Gfp.Build.VERSION_NAME
    override val phase: String = Gfp.Build.PHASE

    companion object {
        /**
         * JvmStatic lets Java call SdkPropertiesImpl.create directly instead of going through
         * Companion.
         */
        @JvmStatic
        fun create(
            bannerAdRequestTimeout: Long,
            videoAdRequestTimeout: Long,
            unifiedAdRequestTimeout: Long,
            rewardedAdRequestTimeout: Long,
            interstitialAdRequestTimeout: Long,
            clickHandler: ClickHandler,
            providerOptionsSet: Set<GfpProviderOptions>,
            muteAudio: Boolean,
        ): SdkProperties = SdkPropertiesImpl(
            bannerAdRequestTimeout,
            videoAdRequestTimeout,
            unifiedAdRequestTimeout,
            rewardedAdRequestTimeout,
            interstitialAdRequestTimeout,
            clickHandler,
            providerOptionsSet,
            muteAudio,
        )
    }
}
