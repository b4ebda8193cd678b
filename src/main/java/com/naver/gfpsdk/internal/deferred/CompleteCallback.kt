package com.naver.gfpsdk.internal.deferred

/**
 * Called with the finished [Deferred] once it completes, whether it succeeded, failed or was
 * canceled.
 */
fun interface CompleteCallback<TResult> {
    fun onComplete(deferred: Deferred<TResult>)
}
