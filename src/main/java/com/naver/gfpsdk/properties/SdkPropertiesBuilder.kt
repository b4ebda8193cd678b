package com.naver.gfpsdk.properties

import com.naver.ads.util.ClickHandler
import com.naver.ads.util.DefaultClickHandler
import com.naver.gfpsdk.internal.properties.SdkPropertiesImpl
import com.naver.gfpsdk.mediation.GfpProviderOptions
import com.naver.gfpsdk.mediation.ProviderType

/**
 * [SdkPropertiesBuilder] is a builder-pattern class that makes it easy to create a [SdkProperties] object having a large number of properties.
 */
class SdkPropertiesBuilder() {
    /**
     * Timeouts are in milliseconds: 60000L matches the documented 60s default, and the same
     * default applies to every ad type.
     */
    private var bannerAdRequestTimeout: Long = 60000L
    private var videoAdRequestTimeout: Long = 60000L
    private var unifiedAdRequestTimeout: Long = 60000L
    private var rewardedAdRequestTimeout: Long = 60000L
    private var interstitialAdRequestTimeout: Long = 60000L
    private var clickHandler: ClickHandler = DefaultClickHandler()
    /**
     * Keyed by provider type, so the builder holds at most one options object per provider; adding
     * another for the same type replaces the earlier one.
     */
    private var providerOptions: MutableMap<ProviderType, GfpProviderOptions> = mutableMapOf()
    private var muteAudio: Boolean = true

    /**
     * The primary constructor runs first and sets the defaults, then every field is overwritten
     * from the given properties, so no default survives a copy.
     */
    constructor(
        properties: SdkProperties
    ) : this() {
        unifiedAdRequestTimeout = properties.unifiedAdRequestTimeout
        bannerAdRequestTimeout = properties.bannerAdRequestTimeout
        videoAdRequestTimeout = properties.videoAdRequestTimeout
        rewardedAdRequestTimeout = properties.rewardedAdRequestTimeout
        interstitialAdRequestTimeout = properties.interstitialAdRequestTimeout
        clickHandler = properties.clickHandler
        // If the set holds two options with the same provider type, associateBy keeps the last one
        // met. toMutableMap gives the builder its own map for later adds.
        providerOptions = properties.providerOptionsSet.associateBy { it.providerType }.toMutableMap()
        muteAudio = properties.muteAudio
    }

    /**
     * A timeout for a single ad request.
     *
     * Default is 60s.
     */
    fun bannerAdRequestTimeout(bannerAdRequestTimeout: Long): SdkPropertiesBuilder {
        this.bannerAdRequestTimeout = bannerAdRequestTimeout
        return this
    }

    /**
     * A timeout for a single ad request.
     *
     * Default is 60s.
     */
    fun videoAdRequestTimeout(videoAdRequestTimeout: Long): SdkPropertiesBuilder {
        this.videoAdRequestTimeout = videoAdRequestTimeout
        return this
    }

    /**
     * A timeout for a single ad request.
     *
     * Default is 60s.
     */
    fun unifiedAdRequestTimeout(unifiedAdRequestTimeout: Long): SdkPropertiesBuilder {
        this.unifiedAdRequestTimeout = unifiedAdRequestTimeout
        return this
    }

    /**
     * A timeout for a single ad request.
     *
     * Default is 60s.
     */
    fun rewardedAdRequestTimeout(rewardedAdRequestTimeout: Long): SdkPropertiesBuilder {
        this.rewardedAdRequestTimeout = rewardedAdRequestTimeout
        return this
    }

    /**
     * A timeout for a single ad request.
     *
     * Default is 60s.
     */
    fun interstitialAdRequestTimeout(interstitialAdRequestTimeout: Long): SdkPropertiesBuilder {
        this.interstitialAdRequestTimeout = interstitialAdRequestTimeout
        return this
    }

    /**
     * Sets the ad click handler. Default is [DefaultClickHandler].
     */
    fun clickHandler(clickHandler: ClickHandler): SdkPropertiesBuilder {
        this.clickHandler = clickHandler
        return this
    }

    fun addAllProviderOptionsSet(providerOptionsSet: Set<GfpProviderOptions>): SdkPropertiesBuilder {
        // Entries already present for the same provider types are replaced; options for other
        // types are kept.
        providerOptions.putAll(providerOptionsSet.associateBy { it.providerType })
        return this
    }

    fun addProviderOptions(providerOptions: GfpProviderOptions): SdkPropertiesBuilder {
        this.providerOptions[providerOptions.providerType] =
            providerOptions
        return this
    }

    fun muteAudio(muteAudio: Boolean): SdkPropertiesBuilder {
        this.muteAudio = muteAudio
        return this
    }

    fun build(): SdkProperties {
        // The options are passed as a fresh set of the map values, one per provider type.
        return SdkPropertiesImpl.create(
            bannerAdRequestTimeout,
            videoAdRequestTimeout,
            unifiedAdRequestTimeout,
            rewardedAdRequestTimeout,
            interstitialAdRequestTimeout,
            clickHandler,
            providerOptions.values.toSet(),
            muteAudio
        )
    }
}
