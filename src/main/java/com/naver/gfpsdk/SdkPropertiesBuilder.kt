/*
 * Builds an SdkProperties by copying every value from an existing one and letting callers override
 * them through chained setters, each of which returns the builder. build hands the eight current
 * values to SdkPropertiesImpl.create. The provider options are copied into a new mutable set, so
 * additions here leave the source's set unchanged.
 */
package com.naver.gfpsdk

import com.naver.ads.util.ClickHandler
import com.naver.gfpsdk.internal.properties.SdkPropertiesImpl
import com.naver.gfpsdk.properties.SdkProperties
import com.naver.gfpsdk.mediation.GfpProviderOptions

class SdkPropertiesBuilder(properties: SdkProperties) {
    private var bannerAdRequestTimeout: Long =
        properties.bannerAdRequestTimeout
    private var videoAdRequestTimeout: Long =
        properties.videoAdRequestTimeout
    private var unifiedAdRequestTimeout: Long =
        properties.unifiedAdRequestTimeout
    private var rewardedAdRequestTimeout: Long =
        properties.rewardedAdRequestTimeout
    private var interstitialAdRequestTimeout: Long =
        properties.interstitialAdRequestTimeout
    private var clickHandler: ClickHandler =
        properties.clickHandler
    private var providerOptionsSet: MutableSet<GfpProviderOptions> =
        properties.providerOptionsSet.toMutableSet()
    private var muteAudio: Boolean =
        properties.muteAudio

    /**
     * Adds to the options copied from the source instead of replacing them. An option already in
     * the set is not added twice.
     */
    fun addAllProviderOptionsSet(providerOptionsSet: Set<GfpProviderOptions>): SdkPropertiesBuilder {
        this.providerOptionsSet.addAll(providerOptionsSet.toMutableSet())
        return this
    }

    fun addProviderOptions(providerOptions: GfpProviderOptions): SdkPropertiesBuilder {
        providerOptionsSet.add(providerOptions)
        return this
    }

    fun bannerAdRequestTimeout(bannerAdRequestTimeout: Long): SdkPropertiesBuilder {
        this.bannerAdRequestTimeout = bannerAdRequestTimeout
        return this
    }

    /**
     * Can be called more than once; each call uses the values set up to that point.
     */
    fun build(): SdkProperties {
        return SdkPropertiesImpl.create(
            bannerAdRequestTimeout,
            videoAdRequestTimeout,
            unifiedAdRequestTimeout, rewardedAdRequestTimeout,
            interstitialAdRequestTimeout, clickHandler, providerOptionsSet, muteAudio,
        )
    }

    fun clickHandler(clickHandler: ClickHandler): SdkPropertiesBuilder {
        this.clickHandler = clickHandler
        return this
    }

    fun interstitialAdRequestTimeout(interstitialAdRequestTimeout: Long): SdkPropertiesBuilder {
        this.interstitialAdRequestTimeout = interstitialAdRequestTimeout
        return this
    }

    fun muteAudio(muteAudio: Boolean): SdkPropertiesBuilder {
        this.muteAudio = muteAudio
        return this
    }

    fun rewardedAdRequestTimeout(rewardedAdRequestTimeout: Long): SdkPropertiesBuilder {
        this.rewardedAdRequestTimeout = rewardedAdRequestTimeout
        return this
    }

    fun unifiedAdRequestTimeout(unifiedAdRequestTimeout: Long): SdkPropertiesBuilder {
        this.unifiedAdRequestTimeout = unifiedAdRequestTimeout
        return this
    }

    fun videoAdRequestTimeout(videoAdRequestTimeout: Long): SdkPropertiesBuilder {
        this.videoAdRequestTimeout = videoAdRequestTimeout
        return this
    }
}
