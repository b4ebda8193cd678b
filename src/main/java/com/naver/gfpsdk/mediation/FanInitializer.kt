/*
 * Runs Audience Network initialization through the asynchronous provider initializer base.
 * initialize applies test mode and hands over to the base. initActual starts the SDK with this
 * object as its init listener. onInitialized then reports success or failure back to the base
 * through onInitActualSuccess or onInitActualFail.
 */
package com.naver.gfpsdk.mediation

import android.content.Context
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.naver.gfpsdk.internal.mediation.AsyncProviderInitializer
import com.naver.gfpsdk.internal.mediation.ProviderInitListener

internal object FanInitializer : AsyncProviderInitializer<FanInitializer.Request>(),
    AudienceNetworkAds.InitListener {
    private const val defaultErrorMessage = "Failed to initialize Fan."

    override fun initialize(request: Request, listener: ProviderInitListener) {
        AdSettings.setTestMode(FanUtils.isTestMode())
        super.initialize(request, listener)
    }

    @JvmStatic
    internal fun initialize(context: Context, listener: ProviderInitListener) {
        // A convenience entry point that wraps the context in a Request and goes through the
        // overriding initialize, so test mode is applied first.
        initialize(Request(context), listener)
    }

    override fun initActual(request: Request) {
        AudienceNetworkAds.buildInitSettings(request.context)
            .withInitListener(this)
            .initialize()
        // Integration error mode is set to callback mode right after initialization has been
        // started.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE)
    }

    override fun onInitialized(initResult: AudienceNetworkAds.InitResult?) {
        AdSettings.setTestMode(FanUtils.isTestMode())
        // A null result counts as a failure. The exception message then reads "Failed to
        // initialize Fan. null".
        if (initResult?.isSuccess == true) {
            onInitActualSuccess()
        } else {
            onInitActualFail(IllegalStateException("$defaultErrorMessage ${initResult?.message}"))
        }
    }

    internal class Request(val context: Context)
}
