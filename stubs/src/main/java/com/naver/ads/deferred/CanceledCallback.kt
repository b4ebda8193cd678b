// Stand-in for the NAVER ads core's CanceledCallback (the core is not served): what a Deferred calls
// when it is canceled.
package com.naver.ads.deferred

fun interface CanceledCallback {
    fun onCanceled()
}
