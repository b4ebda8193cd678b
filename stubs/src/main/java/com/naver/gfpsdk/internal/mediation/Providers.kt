// Stand-in for the GFP SDK's provider registry (the SDK is not served): the mediated networks' configurations
// that are in the app (found by class name, as the SDK finds the provider modules that an app bundles), the
// adapter classes of each ad format that they declare, the providers that the GFP init answer disables, and each network's init data; initialize starts the networks
// that the answer gave init data and did not disable.
package com.naver.gfpsdk.internal.mediation

import android.content.Context
import com.naver.ads.NasLogger
import com.naver.gfpsdk.internal.services.initialization.InitializationResponse
import com.naver.gfpsdk.mediation.GfpBannerAdAdapter
import com.naver.gfpsdk.mediation.GfpInterstitialAdAdapter
import com.naver.gfpsdk.mediation.GfpRewardedAdAdapter
import com.naver.gfpsdk.mediation.ProviderConfiguration
import com.naver.gfpsdk.provider.GfpAdAdapter

object Providers {
    private const val LOG_TAG = "Providers"

    private val CONFIGURATION_CLASS_NAMES = listOf(
        "com.naver.gfpsdk.mediation.AppLovinProviderConfiguration",
        "com.naver.gfpsdk.mediation.FanProviderConfiguration",
        "com.naver.gfpsdk.mediation.IronSourceProviderConfiguration",
    )

    @JvmStatic
    val providerConfigurations: List<ProviderConfiguration> by lazy {
        CONFIGURATION_CLASS_NAMES.mapNotNull { name ->
            try {
                Class.forName(name).getDeclaredConstructor().let {
                    it.isAccessible = true
                    it.newInstance() as ProviderConfiguration
                }
            } catch (e: ReflectiveOperationException) {
                null
            } catch (e: ClassCastException) {
                null
            }
        }
    }

    /** The configurations' adapter classes of each ad format, the ones that the mediators may pick from. */
    @JvmField
    val bannerAdapterClasses: Set<Class<out GfpBannerAdAdapter>> = adapterClasses { it.bannerAdAdapter }

    @JvmField
    val interstitialAdapterClasses: Set<Class<out GfpInterstitialAdAdapter>> = adapterClasses { it.interstitialAdAdapter }

    @JvmField
    val rewardedAdapterClasses: Set<Class<out GfpRewardedAdAdapter>> = adapterClasses { it.rewardedAdAdapter }

    @JvmField
    val nativeAdapterClasses: Set<Class<out GfpAdAdapter>> = adapterClasses { it.nativeAdAdapter }

    @JvmField
    val nativeSimpleAdapterClasses: Set<Class<out GfpAdAdapter>> = adapterClasses { it.nativeSimpleAdAdapter }

    @JvmField
    val combinedAdapterClasses: Set<Class<out GfpAdAdapter>> = adapterClasses { it.combinedAdAdapter }

    @JvmField
    val videoAdapterClasses: Set<Class<out GfpAdAdapter>> = adapterClasses { it.videoAdAdapter }

    private fun <T> adapterClasses(select: (ProviderConfiguration) -> Class<out T>?): Set<Class<out T>> =
        providerConfigurations.mapNotNullTo(LinkedHashSet(), select)

    @Volatile
    private var disabledProviders: Set<String> = emptySet()

    @JvmStatic
    fun setDisabled(disabledProviders: Set<String>?) {
        this.disabledProviders = disabledProviders.orEmpty()
    }

    @JvmStatic
    fun isDisabled(configuration: ProviderConfiguration): Boolean =
        configuration.providerType.name in disabledProviders

    /** Gives each configuration its entry of the init answer (the last one of its type). */
    @JvmStatic
    fun setProviderData(providers: List<InitializationResponse.Provider>?) {
        providerConfigurations.forEach { configuration ->
            configuration.providerData = providers?.lastOrNull { it.type == configuration.providerType.name }
        }
    }

    @JvmStatic
    fun initialize(context: Context) {
        providerConfigurations
            .filter { it.providerData != null && !isDisabled(it) }
            .forEach { configuration ->
                configuration.initialize(context, object : ProviderConfiguration.InitializationListener {
                    override fun onInitializationSucceeded() {
                        NasLogger.d(LOG_TAG, "%s initialized.", configuration.providerType)
                    }

                    override fun onInitializationFailed(error: String) {
                        NasLogger.w(LOG_TAG, "%s failed to initialize: %s", configuration.providerType, error)
                    }
                })
            }
    }
}
