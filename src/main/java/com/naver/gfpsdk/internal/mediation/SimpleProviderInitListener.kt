package com.naver.gfpsdk.internal.mediation

import com.naver.gfpsdk.mediation.ProviderConfiguration
import com.naver.gfpsdk.mediation.ProviderType

/**
 * Passes a network initializer's result on to a provider configuration's initialization listener; a
 * failure carries the provider type and the error's message.
 */
class SimpleProviderInitListener(
    private val listener: ProviderConfiguration.InitializationListener,
    private val providerType: ProviderType
) : ProviderInitListener {

    override fun onSuccess() {
        listener.onInitializationSucceeded()
    }

    override fun onError(error: Throwable) {
        listener.onInitializationFailed("${providerType.name}: ${error.message}")
    }
}
