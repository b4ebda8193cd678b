// Stand-in for the NAVER ads SDK's raw HTTP response (the SDK is not served): the status code and the body.
package com.naver.ads.network.raw

class HttpResponse(val statusCode: Int, private val body: ByteArray) {
    fun getBodyAsString(): String = String(body, Charsets.UTF_8)
}
