// Stand-in for the GFP SDK's ProviderConfiguration (the SDK is not served): a mediated ad network (its type, its
// SDK version, its adapter class of each ad format and its initialization with the init place id that the GFP init answer gives it). Providers
// finds the project's configurations; the adapter classes of each network come with the mediation adapters.
package com.naver.gfpsdk.mediation

import android.content.Context
import com.naver.gfpsdk.internal.services.initialization.InitializationResponse
import com.naver.gfpsdk.provider.GfpAdAdapter

abstract class ProviderConfiguration {
    abstract val providerType: ProviderType

    abstract val sdkVersion: String?

    /** The network's adapter class of each ad format (null where it has none); Providers gathers them. */
    abstract val bannerAdAdapter: Class<out GfpBannerAdAdapter>?

    abstract val interstitialAdAdapter: Class<out GfpInterstitialAdAdapter>?

    abstract val rewardedAdAdapter: Class<out GfpRewardedAdAdapter>?

    abstract val nativeAdAdapter: Class<out GfpAdAdapter>?

    abstract val nativeSimpleAdAdapter: Class<out GfpAdAdapter>?

    abstract val combinedAdAdapter: Class<out GfpAdAdapter>?

    abstract val videoAdAdapter: Class<out GfpAdAdapter>?

    /** The network's entry of the GFP init answer (its init place id), or null before an answer gave one. */
    @Volatile
    var providerData: InitializationResponse.Provider? = null

    abstract fun initialize(context: Context, initializationListener: InitializationListener?)

    /** Tells the listener that the network can't start: the init answer gave it no init place id. */
    protected fun onEmptyInitPlaceId(initializationListener: InitializationListener?) {
        initializationListener?.onInitializationFailed("${providerType.name}: empty init place id.")
    }

    interface InitializationListener {
        fun onInitializationSucceeded()

        fun onInitializationFailed(error: String)
    }
}
