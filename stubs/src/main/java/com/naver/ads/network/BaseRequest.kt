// Stand-in for the NAVER ads SDK's BaseRequest (the SDK is not served): the base of the SDK's requests, which
// keeps the cancellation token it is built with.
package com.naver.ads.network

import com.naver.ads.deferred.CancellationToken

abstract class BaseRequest(private val baseCancellationToken: CancellationToken?) : Request {
    override fun getCancellationToken(): CancellationToken? = baseCancellationToken
}
