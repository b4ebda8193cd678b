/*
 * Registers AppLovin with the mediation layer. It reports the provider type, maps the banner,
 * interstitial and rewarded formats to their adapter classes, and returns null for the other
 * formats. It exposes the initialization status kept in AppLovinInitializer's state. initialize
 * starts the SDK only when the provider data carries a non-blank init place ID, which is passed on
 * as the SDK key.
 */
package com.naver.gfpsdk.mediation

import android.content.Context
import com.naver.gfpsdk.internal.mediation.SimpleProviderInitListener

internal class AppLovinProviderConfiguration : ProviderConfiguration() {
    override val providerType: ProviderType
        get() = ProviderType.APPLOVIN
    override val bannerAdAdapter: Class<out GfpBannerAdAdapter>
        get() = AppLovinBannerAdapter::class.java
    override val interstitialAdAdapter: Class<out GfpInterstitialAdAdapter>
        get() = AppLovinInterstitialAdapter::class.java
    override val rewardedAdAdapter: Class<out GfpRewardedAdAdapter>
        get() = AppLovinRewardedAdapter::class.java
    override val videoAdAdapter: Class<out GfpVideoAdAdapter>?
        get() = null
    override val nativeAdAdapter: Class<out GfpNativeAdAdapter>?
        get() = null
    override val nativeSimpleAdAdapter: Class<out GfpNativeSimpleAdAdapter>?
        get() = null
    override val combinedAdAdapter: Class<out GfpCombinedAdAdapter>?
        get() = null
    override val sdkVersion: String
        get() = "13.2.0.0"
    /**
     * Read from the shared initializer state on each access, so it also reflects initializations
     * started by the adapters.
     */
    override val currentInitializationStatus: InitializationStatus
        get() = AppLovinInitializer.state.configurationStatus

    override fun initialize(
        context: Context,
        initializationListener: InitializationListener?,
    ) {
        // A null providerData or a blank initPlaceId reaches onEmptyInitPlaceId through the elvis
        // operator. SimpleProviderInitListener receives the caller's listener, which may be null,
        // together with the provider type.
        providerData?.takeIf { it.initPlaceId.isNotBlank() }?.let {
            AppLovinInitializer.initialize(
                context,
                it.initPlaceId,
                SimpleProviderInitListener(initializationListener, providerType),
            )
        } ?: onEmptyInitPlaceId(initializationListener)
    }
}
