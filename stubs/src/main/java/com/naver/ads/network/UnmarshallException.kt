// Stand-in for the NAVER ads SDK's UnmarshallException (the SDK is not served): an answer's body could not be read.
package com.naver.ads.network

class UnmarshallException(cause: Throwable) : Exception(cause.message, cause)
