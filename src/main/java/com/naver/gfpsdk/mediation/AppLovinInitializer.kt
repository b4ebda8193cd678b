/*
 * Starts the AppLovin SDK through the shared async initializer base, and refuses to start it when
 * the consent flags mark the audience as child directed. The static initialize entry logs the key,
 * wraps the context and key into a Request and hands it to the base. The base's initActual applies
 * the global privacy policy, then builds a configuration with the "max" mediation provider. The
 * result goes back through onInitActualSuccess or onInitActualFail.
 */
package com.naver.gfpsdk.mediation

import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.naver.ads.NasLogger
import com.naver.ads.persistence.NasConsentFlags
import com.naver.gfpsdk.internal.mediation.AsyncProviderInitializer
import com.naver.gfpsdk.internal.mediation.ProviderInitListener

internal object AppLovinInitializer : AsyncProviderInitializer<AppLovinInitializer.Request>() {

    data class Request(
        val context: Context,
        val sdkKey: String,
    )

    override fun initActual(request: Request) {
        // NOTE: In case of child directed audience, AppLovin SDK should not be initialized.
        if (NasConsentFlags.isChildDirected()) {
            // The failure is reported through onInitActualFail, and the early return skips both
            // the privacy setup and the SDK start.
            onInitActualFail(IllegalStateException("AppLovin SDK is not initialized because user is age restricted."))
            return
        }

        /**
         * The privacy policy is applied before the SDK initialize call is made.
         */
        AppLovinConfigManager.setGlobalPrivacyPolicy()

        val configuration = AppLovinSdkInitializationConfiguration
            .builder(request.sdkKey, request.context)
            .setMediationProvider("max")
            .build()
        val sdk = AppLovinSdk.getInstance(request.context)
        /**
         * Success is reported only from the SDK's completion callback, not when initialize
         * returns.
         */
        sdk.initialize(configuration) {
            onInitActualSuccess()
        }
    }

    private val LOG_TAG = AppLovinInitializer::class.java.simpleName
    @JvmStatic
    internal fun initialize(context: Context, sdkKey: String, listener: ProviderInitListener) {
        NasLogger.d(LOG_TAG, "Try to initialize sdk key: $sdkKey")
        initialize(Request(context, sdkKey), listener)
    }

    /** The text that an initialization failure reports: the error's message, or its type. */
    @JvmStatic
    internal fun getErrorMessage(error: Throwable): String = error.message ?: error.javaClass.simpleName
}
