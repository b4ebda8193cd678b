// Stand-in for the NAVER ads SDK's raw HTTP request (the SDK is not served): the properties to send and the
// token that may cancel the request.
package com.naver.ads.network.raw

import com.naver.ads.deferred.CancellationToken

class HttpRequest(
    val properties: HttpRequestProperties,
    val body: String? = null,
    val cancellationToken: CancellationToken? = null,
)
