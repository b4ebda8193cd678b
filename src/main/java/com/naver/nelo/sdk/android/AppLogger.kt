package com.naver.nelo.sdk.android

/**
 * The SDK's switches for its own logging. In debug mode logcat lines carry the caller's place.
 */
internal object AppLogger {
    @JvmStatic
    var isDebug: Boolean = false
}
