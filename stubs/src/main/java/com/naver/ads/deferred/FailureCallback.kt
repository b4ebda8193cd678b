// Stand-in for the NAVER ads core's FailureCallback (the core is not served): what a Deferred calls
// with its exception when it fails.
package com.naver.ads.deferred

fun interface FailureCallback {
    fun onFailure(exception: Exception)
}
