// Stand-in for the NELO SDK's SessionMode (the SDK is not served): how a log handler sends session logs; the
// handlers here send none of their own.
package com.naver.nelo.sdk.android

internal enum class SessionMode {
    NONE
}
