// Stand-in for the GFP SDK's GfpServices (the SDK and its ad servers are not served): it hands out the
// callers of the SDK's requests. The default caller (event tracking) reaches no server: execute logs the
// request and sends nothing.
package com.naver.gfpsdk.internal.services

import com.naver.ads.NasLogger
import com.naver.ads.network.raw.HttpRequestProperties

object GfpServices {
    private const val TAG = "GfpServices"

    class DefaultCaller internal constructor(val requestProperties: HttpRequestProperties) {
        fun execute() {
            NasLogger.d(TAG, "not sent (no ad server): %s %s", requestProperties.method, requestProperties.uri)
        }
    }

    @JvmStatic
    fun getDefaultCaller(requestProperties: HttpRequestProperties): DefaultCaller = DefaultCaller(requestProperties)
}
