/*
 * Builds the GET request for a reward callback. The constructor appends one query parameter whose
 * value is a Base64 string of ampersand-joined key=value pairs. Those pairs are gathered from the
 * RewardCallbackParam, the application properties and the SDK properties. The finished HTTP
 * properties are stored in an already resolved Deferred. Factory binds a parameter set so
 * RewardCallbackFetcher can create a request per cancellation token and read the properties back
 * through getRawRequestProperties.
 */
package com.naver.gfpsdk.internal.services.reward

import android.util.Base64
import androidx.annotation.VisibleForTesting
import com.naver.ads.Nas
import com.naver.ads.deferred.CancellationToken
import com.naver.gfpsdk.internal.deferred.Deferred
import com.naver.ads.deferred.Deferrer
import com.naver.ads.network.BaseRequest
import com.naver.ads.network.Request
import com.naver.ads.network.raw.HttpHeaders
import com.naver.ads.network.raw.HttpMethod
import com.naver.ads.network.raw.HttpRequestProperties
import com.naver.ads.network.raw.HttpUrlBuilder
import com.naver.ads.util.Validate
import com.naver.gfpsdk.internal.InternalGfpSdk

internal class RewardCallbackRequest(
    rewardCallbackParam: RewardCallbackParam,
    cancellationToken: CancellationToken?
) : BaseRequest(cancellationToken) {

    /**
     * Kept separately so getCancellationToken returns the token given to the constructor.
     */
    private val requestCancellationToken = cancellationToken

    private val deferredRawRequestProperties: Deferred<HttpRequestProperties>

    init {
        // Computed eagerly, so toParamMap and the SDK token are evaluated once per request, when
        // it is created.
        val uri =
            Validate.checkNotNull(
                HttpUrlBuilder.from(rewardCallbackParam.requestUrl)
                    .addQueryParam(
                        KEY_SDK_REQUEST_PARAM,
                        toRewardCallbackParamString(rewardCallbackParam)
                    )
                    .toUri()
            )

        deferredRawRequestProperties = Deferrer.forResult(
            HttpRequestProperties.Builder()
                .uri(uri)
                .method(HttpMethod.GET)
                .headers(
                    HttpHeaders()
                        .put("Content-Type", "application/json;charset=UTF-8")
                )
                .build()
        )
    }

    @VisibleForTesting
    internal fun toRewardCallbackParamString(rewardCallbackParam: RewardCallbackParam): String {
        // Pairs with a null value are dropped, so their keys are absent rather than sent empty;
        // for rid=r1, rt=42, av=null the text is "rid=r1&rt=42".
        val keyValues = toParamMap(rewardCallbackParam)
            .mapNotNull { (key, value) -> value?.let { "$key=$it" } }
            .joinToString(SEPARATOR)
        // The URL-safe alphabet with no padding or line breaks lets the result sit in a query
        // string without further escaping.
        return Base64.encodeToString(
            keyValues.toByteArray(),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
    }

    @VisibleForTesting
    internal fun toParamMap(rewardCallbackParam: RewardCallbackParam): Map<String, Any?> {
        val applicationProperties = Nas.getApplicationProperties()
        val sdkProperties = InternalGfpSdk.sdkProperties
        // mapOf keeps insertion order, so pairs always appear in the order listed here; rt carries
        // the same number that feeds getSdkToken.
        return mapOf(
            KEY_REQUEST_ID to rewardCallbackParam.requestId,
            KEY_REQUEST_TIME to rewardCallbackParam.requestTime,
            KEY_APP_VERSION to applicationProperties.version,
            KEY_APP_NAME to applicationProperties.name,
            KEY_AD_UNIT to rewardCallbackParam.adUnitId,
            KEY_AD_PROVIDER_NAME to rewardCallbackParam.adProviderName,
            KEY_AD_PROVIDER_PLACE_ID to rewardCallbackParam.adProviderPlaceId,
            KEY_CAMPAIGN_ID to rewardCallbackParam.campaignId,
            KEY_CREATIVE_ID to rewardCallbackParam.creativeId,
            KEY_SDK_NAME to "Android",
            KEY_SDK_VERSION to sdkProperties.sdkVersion,
            KEY_SDK_TOKEN to rewardCallbackParam.getSdkToken(),
        )
    }

    /**
     * Each create call builds new properties but reuses the same RewardCallbackParam, and so the
     * same requestTime and SDK token.
     */
    class Factory(private val rewardCallbackParam: RewardCallbackParam) : Request.Factory {
        override fun create(cancellationToken: CancellationToken?): Request {
            return RewardCallbackRequest(rewardCallbackParam, cancellationToken)
        }
    }

    override fun getCancellationToken(): CancellationToken? {
        return requestCancellationToken
    }

    override fun getRawRequestProperties(): Deferred<HttpRequestProperties> {
        return deferredRawRequestProperties
    }

    /**
     * Only KEY_SDK_REQUEST_PARAM is a real query parameter name; the other keys name fields inside
     * its encoded value.
     */
    companion object {
        private const val SEPARATOR = "&"

        private const val KEY_SDK_REQUEST_PARAM = "k"

        private const val KEY_REQUEST_ID = "rid"
        private const val KEY_REQUEST_TIME = "rt"

        private const val KEY_APP_VERSION = "av"
        private const val KEY_APP_NAME = "an"
        private const val KEY_AD_UNIT = "u"
        private const val KEY_AD_PROVIDER_NAME = "apn"
        private const val KEY_AD_PROVIDER_PLACE_ID = "pi"
        private const val KEY_CAMPAIGN_ID = "cid"
        private const val KEY_CREATIVE_ID = "crid"

        private const val KEY_SDK_NAME = "sn"
        private const val KEY_SDK_VERSION = "sv"
        private const val KEY_SDK_TOKEN = "stn"
    }
}
