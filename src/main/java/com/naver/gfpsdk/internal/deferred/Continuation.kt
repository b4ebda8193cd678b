package com.naver.gfpsdk.internal.deferred

/**
 * Runs after a [Deferred] completes and turns it into the next result; a continuation that returns
 * a Deferred chains a further step.
 */
fun interface Continuation<TResult, TContinuationResult> {
    fun then(deferred: Deferred<TResult>): TContinuationResult
}
