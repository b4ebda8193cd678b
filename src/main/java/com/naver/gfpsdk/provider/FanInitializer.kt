/*
 * Initializes the Audience Network SDK through the async initializer base class, which receives
 * the outcome through this object's InitListener callback. initialize applies test mode before
 * delegating to the base class. initActual starts FAN initialization with this object as the
 * listener and switches integration errors to callback mode. onInitialized maps FAN's result to
 * onInitActualSuccess or onInitActualFail.
 */
package com.naver.gfpsdk.provider

import android.content.Context
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.naver.gfpsdk.internal.mediation.AsyncProviderInitializer
import com.naver.gfpsdk.internal.mediation.ProviderInitListener
import com.naver.gfpsdk.mediation.FanUtils

internal object FanInitializer : AsyncProviderInitializer<FanInitializer.Request>(),
    AudienceNetworkAds.InitListener {
    private const val DEF_FAIL_MSG = "Failed to initialize Fan."

    class Request(val context: Context)

    override fun initActual(request: Request) {
        AudienceNetworkAds.buildInitSettings(request.context)
            .withInitListener(this)
            .initialize()
        // 통합 오류를 콜백으로 수신
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE)
    }

    /**
     * Static entry point for Java callers; it wraps the context in a Request.
     */
    @JvmStatic
    internal fun initialize(context: Context, listener: ProviderInitListener) {
        initialize(Request(context), listener)
    }

    override fun initialize(request: Request, listener: ProviderInitListener) {
        // Set Default Test Mode
        AdSettings.setTestMode(FanUtils.isTestMode())

        super.initialize(request, listener)
    }

    /**
     * Test mode is applied again once FAN reports back, so the setting holds after initialization
     * too.
     */
    override fun onInitialized(result: AudienceNetworkAds.InitResult?) {
        // Set Default Test Mode
        AdSettings.setTestMode(FanUtils.isTestMode())

        // A null result counts as failure; its message then reads "null" in the exception text.
        if (result != null && result.isSuccess) {
            onInitActualSuccess()
        } else {
            onInitActualFail(
                IllegalStateException(DEF_FAIL_MSG + " [MSG] " + result?.message)
            )
        }
    }

    /**
     * Uses the default failure message when the throwable carries no message.
     */
    fun getErrorMessage(throwable: Throwable): String {
        return throwable.message ?: DEF_FAIL_MSG
    }
}
