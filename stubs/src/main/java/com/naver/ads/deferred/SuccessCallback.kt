// Stand-in for the NAVER ads core's SuccessCallback (the core is not served): what a Deferred calls
// with its result when it succeeds.
package com.naver.ads.deferred

fun interface SuccessCallback<TResult> {
    fun onSuccess(result: TResult)
}
