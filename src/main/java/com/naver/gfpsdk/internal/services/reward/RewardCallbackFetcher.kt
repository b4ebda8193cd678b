/*
 * Sends a reward callback request over HTTP and turns the reply into a RewardCallbackResponse.
 * fetch builds the request through the given factory and takes its prepared HTTP properties. It
 * executes them with the cancellation token and a timeout, then passes the raw response to
 * handleResponse, which accepts only status 200.
 */
package com.naver.gfpsdk.internal.services.reward

import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.naver.ads.deferred.CancellationToken
import com.naver.ads.network.RequestException
import com.naver.ads.network.UnmarshallException
import com.naver.ads.network.raw.HttpClient
import com.naver.ads.network.raw.HttpRequest
import com.naver.ads.network.raw.HttpResponse
import com.naver.ads.util.Validate

internal object RewardCallbackFetcher {
    @JvmStatic
    @WorkerThread
    fun fetch(
        requestFactory: RewardCallbackRequest.Factory,
        timeoutMillis: Long?,
        cancellationToken: CancellationToken?
    ): RewardCallbackResponse? {
        val request = requestFactory.create(cancellationToken)
        val httpRequestProperties =
            Validate.checkNotNull(request.getRawRequestProperties().result, "HttpRequestProperties is null.")
        val rawHttpRequest = HttpRequest(httpRequestProperties, cancellationToken = cancellationToken)
        // A null timeout falls back to 1000 ms.
        val rawResponse = HttpClient.execute(rawHttpRequest, timeoutMillis ?: 1000L)
        return handleResponse(rawResponse)
    }

    @VisibleForTesting
    internal fun handleResponse(rawResponse: HttpResponse): RewardCallbackResponse? {
        // Only exactly 200 counts as success; any other code, for example 204 or 404, throws
        // RequestException carrying that code. On 200 a malformed body makes createFromJSONObject
        // return null, so fetch can still return null.
        return if (rawResponse.statusCode == 200) {
            runCatching {
                RewardCallbackResponse.createFromJSONObject(rawResponse.getBodyAsString())
            }.getOrElse {
                throw UnmarshallException(it)
            }
        } else {
            throw RequestException(rawResponse.statusCode)
        }
    }
}
