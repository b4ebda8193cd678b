// Stand-in for the NAVER ads SDK's Request (the SDK is not served): a request that gives its HTTP properties
// (uri, method, headers) and its cancellation token; a Factory makes one per token.
package com.naver.ads.network

import com.naver.ads.deferred.CancellationToken
import com.naver.ads.network.raw.HttpRequestProperties
import com.naver.gfpsdk.internal.deferred.Deferred

interface Request {
    fun getCancellationToken(): CancellationToken?

    fun getRawRequestProperties(): Deferred<HttpRequestProperties>

    interface Factory {
        fun create(cancellationToken: CancellationToken?): Request
    }
}
