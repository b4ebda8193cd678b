// Stand-in for the NAVER ads SDK's RequestException (the SDK is not served): a server answered with a status
// code other than the one the request expects.
package com.naver.ads.network

class RequestException(val statusCode: Int) : Exception("Request failed with status code $statusCode.")
