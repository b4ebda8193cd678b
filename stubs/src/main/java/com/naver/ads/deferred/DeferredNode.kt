// Stand-in for the NAVER ads SDK's deferred node interface (the SDK is not served): what the project's
// DeferredQueue runs and tells of a failure, as its CallableDeferredNode implements it.
package com.naver.ads.deferred

interface DeferredNode {
    fun getRunnable(): Runnable

    fun handleError(exception: Exception)

    fun isCompleted(): Boolean
}
