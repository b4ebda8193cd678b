/*
 * Describes the IronSource provider to the mediation layer. Only the rewarded and interstitial
 * adapter classes are set, and the initialization status is read from IronSourceInitializer.
 * initialize uses the provider data's initPlaceId as the app key.
 */
package com.naver.gfpsdk.mediation

import android.content.Context

internal class IronSourceProviderConfiguration : ProviderConfiguration() {

    override val sdkVersion = "8.4.0.2"

    override val providerType = ProviderType.IS

    override val bannerAdAdapter: Class<out GfpBannerAdAdapter>? = null

    override val videoAdAdapter: Class<out GfpVideoAdAdapter>? = null

    override val nativeAdAdapter: Class<out GfpNativeAdAdapter>? = null

    override val nativeSimpleAdAdapter: Class<out GfpNativeSimpleAdAdapter>? = null

    override val combinedAdAdapter: Class<out GfpCombinedAdAdapter>? = null

    override val rewardedAdAdapter = IronSourceRewardedAdapter::class.java

    override val interstitialAdAdapter = IronSourceInterstitialAdapter::class.java

    /**
     * Read from the initializer's state on every access rather than cached.
     */
    override val currentInitializationStatus: InitializationStatus
        get() = IronSourceInitializer.state.configurationStatus

    /**
     * A null or blank initPlaceId skips the SDK call and goes to onEmptyInitPlaceId instead.
     */
    override fun initialize(context: Context, initializationListener: InitializationListener?) {
        var isInitialized = false
        val providerData = getProviderData()
        val initPlaceId = providerData?.initPlaceId
        if (!initPlaceId.isNullOrBlank()) {
            IronSourceInitializer.initialize(
                context,
                initPlaceId,
                object : InitializationListener {
                    override fun onInitializationSucceeded() {
                        initializationListener?.onInitializationSucceeded()
                    }

                    override fun onInitializationFailed(error: String) {
                        initializationListener?.onInitializationFailed(error)
                    }
                },
                providerData?.additionalInfo?.get("productTypes")
            )
            isInitialized = true
        }

        if (!isInitialized) {
            onEmptyInitPlaceId(initializationListener)
        }
    }
}
