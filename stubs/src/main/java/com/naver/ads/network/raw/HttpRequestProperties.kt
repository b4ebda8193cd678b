// Stand-in for the NAVER ads SDK's HttpRequestProperties (the SDK is not served): the uri, method and headers
// of a request that the SDK's callers build.
package com.naver.ads.network.raw

import android.net.Uri

class HttpRequestProperties private constructor(
    val uri: Uri,
    val method: HttpMethod,
    val headers: HttpHeaders,
) {
    class Builder {
        private var uri: Uri? = null
        private var method: HttpMethod = HttpMethod.GET
        private var headers: HttpHeaders = HttpHeaders()

        fun uri(uri: Uri): Builder = apply { this.uri = uri }

        fun method(method: HttpMethod): Builder = apply { this.method = method }

        fun headers(headers: HttpHeaders): Builder = apply { this.headers = headers }

        fun build(): HttpRequestProperties =
            HttpRequestProperties(checkNotNull(uri) { "uri is null." }, method, headers)
    }
}
