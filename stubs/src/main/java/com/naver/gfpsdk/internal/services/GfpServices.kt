// Stand-in for the GFP SDK's GfpServices (the SDK and its ad servers are not served): it hands out the
// callers of the SDK's requests. The default caller (event tracking) reaches no server: execute logs the
// request and sends nothing. The initialization caller asks the GFP server at the URL of the setting
// SERVER_URL_PROPERTY (a system property; by default a closed port of this machine): there is no GFP server
// here, so the call fails and the SDK stays uninitialized. The ad-call caller asks the same server for the ads of
// an ad unit; it fails the same way, so no ad is ever served.
package com.naver.gfpsdk.internal.services

import com.naver.ads.NasLogger
import com.naver.ads.network.Caller
import com.naver.ads.network.RequestException
import com.naver.ads.network.Response
import com.naver.ads.network.UnmarshallException
import com.naver.ads.network.raw.HttpClient
import com.naver.ads.network.raw.HttpHeaders
import com.naver.ads.network.raw.HttpMethod
import com.naver.ads.network.raw.HttpRequest
import com.naver.ads.network.raw.HttpRequestProperties
import com.naver.ads.network.raw.HttpUrlBuilder
import com.naver.gfpsdk.AdParam
import com.naver.gfpsdk.internal.persistence.GfpFlags
import com.naver.gfpsdk.internal.services.adcall.AdCallResponse
import com.naver.gfpsdk.internal.services.adcall.ProductType
import com.naver.gfpsdk.internal.services.initialization.InitializationResponse
import org.json.JSONObject

object GfpServices {
    private const val TAG = "GfpServices"

    class DefaultCaller internal constructor(val requestProperties: HttpRequestProperties) {
        fun execute() {
            NasLogger.d(TAG, "not sent (no ad server): %s %s", requestProperties.method, requestProperties.uri)
        }
    }

    /** The setting (system property) with the GFP server's URL. */
    const val SERVER_URL_PROPERTY = "gfp.server.url"

    private const val DEFAULT_SERVER_URL = "http://127.0.0.1:9/"
    private const val INIT_PATH = "sdkinit"
    private const val AD_CALL_PATH = "adcall"
    private const val TIMEOUT_MILLIS = 3000L

    @JvmStatic
    fun serverUrl(): String = System.getProperty(SERVER_URL_PROPERTY)?.takeIf { it.isNotBlank() } ?: DEFAULT_SERVER_URL

    /** Asks the GFP server for the SDK's initialization answer (the publisher's providers). */
    class InitializationCaller internal constructor() : Caller<InitializationResponse> {
        override fun execute(): Response<InitializationResponse> {
            val uri = checkNotNull(
                HttpUrlBuilder.from(serverUrl().trimEnd('/') + "/" + INIT_PATH)
                    .addQueryParam("publisherCd", GfpFlags.PUBLISHER_CD.value)
                    .addQueryParam("serviceCd", GfpFlags.SERVICE_CD.value.takeIf { it.isNotEmpty() })
                    .toUri()
            )
            val properties = HttpRequestProperties.Builder()
                .uri(uri)
                .method(HttpMethod.GET)
                .headers(HttpHeaders.of("Accept", "application/json"))
                .build()
            val response = HttpClient.execute(HttpRequest(properties), TIMEOUT_MILLIS)
            if (response.statusCode != 200) throw RequestException(response.statusCode)
            val body = try {
                InitializationResponse.createFromJSONObject(JSONObject(response.getBodyAsString()))
            } catch (e: Exception) {
                throw UnmarshallException(e)
            }
            return Response(checkNotNull(body))
        }
    }

    /** Asks the GFP server for the ads of [adParam]'s ad unit for one product type. */
    class AdCallCaller internal constructor(
        private val adParam: AdParam,
        private val productType: ProductType,
    ) : Caller<AdCallResponse> {
        override fun execute(): Response<AdCallResponse> {
            val uri = checkNotNull(
                HttpUrlBuilder.from(serverUrl().trimEnd('/') + "/" + AD_CALL_PATH)
                    .addQueryParam("u", adParam.adUnitId)
                    .addQueryParam("productType", productType.name)
                    .toUri()
            )
            val properties = HttpRequestProperties.Builder()
                .uri(uri)
                .method(HttpMethod.GET)
                .headers(HttpHeaders.of("Accept", "application/json"))
                .build()
            val response = HttpClient.execute(HttpRequest(properties), TIMEOUT_MILLIS)
            if (response.statusCode != 200) throw RequestException(response.statusCode)
            val body = try {
                AdCallResponse.createFromJSONObject(JSONObject(response.getBodyAsString()))
            } catch (e: Exception) {
                throw UnmarshallException(e)
            }
            return Response(checkNotNull(body))
        }
    }

    @JvmStatic
    fun getAdCallCaller(adParam: AdParam, productType: ProductType): AdCallCaller = AdCallCaller(adParam, productType)

    @JvmStatic
    fun getInitializationCaller(): InitializationCaller = InitializationCaller()

    @JvmStatic
    fun getDefaultCaller(requestProperties: HttpRequestProperties): DefaultCaller = DefaultCaller(requestProperties)
}
