// Stand-in for the NAVER ads SDK's Caller (the SDK is not served): runs one request and reads its answer.
package com.naver.ads.network

interface Caller<T> {
    @Throws(Exception::class)
    fun execute(): Response<T>
}
