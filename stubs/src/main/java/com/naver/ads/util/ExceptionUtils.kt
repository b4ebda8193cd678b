// Stand-in for the NAVER ads SDK's exception helper (the SDK is not served): unwrapping the cause of a
// wrapper exception such as ExecutionException.
package com.naver.ads.util

object ExceptionUtils {
    /** The cause of e when e is of the wrapper type and has one; e itself otherwise. */
    @JvmStatic
    fun unwrapException(e: Exception, wrapperType: Class<out Exception>): Exception {
        val cause = e.cause
        return if (wrapperType.isInstance(e) && cause is Exception) cause else e
    }
}
