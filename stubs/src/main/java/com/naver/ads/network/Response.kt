// Stand-in for the NAVER ads SDK's Response (the SDK is not served): the body a caller read from an answer.
package com.naver.ads.network

class Response<T>(val body: T)
