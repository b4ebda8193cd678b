/*
 * Describes a handle for asynchronous work that ends as success, failure or cancellation, and on
 * which callbacks and continuations are chained. Every add and continue method returns a Deferred,
 * so calls can be chained in one expression. Variants with an Executor run the callback there,
 * while InBackground variants take none. @Keep stops code shrinkers from removing or renaming this
 * interface.
 */
package com.naver.gfpsdk.internal.deferred

import androidx.annotation.Keep
import java.util.concurrent.Executor
import com.naver.ads.deferred.CanceledCallback as CancelCallback
import com.naver.ads.deferred.FailureCallback
import com.naver.ads.deferred.SuccessCallback

@Keep
interface Deferred<TResult> {
    val isComplete: Boolean
    val isSuccessful: Boolean
    val isCanceled: Boolean
    /**
     * Both result and exception are nullable, so a completed Deferred may still report null for
     * either.
     */
    val result: TResult?
    val exception: Exception?

    fun addSuccessCallback(callback: SuccessCallback<in TResult>, executor: Executor): Deferred<TResult>

    fun addSuccessCallbackInBackground(callback: SuccessCallback<in TResult>): Deferred<TResult>

    fun addFailureCallback(callback: FailureCallback, executor: Executor): Deferred<TResult>

    fun addFailureCallbackInBackground(callback: FailureCallback): Deferred<TResult>

    fun addCanceledCallback(callback: CancelCallback, executor: Executor): Deferred<TResult>

    fun addCanceledCallbackInBackground(callback: CancelCallback): Deferred<TResult>

    fun addCompleteCallback(callback: CompleteCallback<TResult>, executor: Executor): Deferred<TResult>

    /** Runs the callback on the UI thread once this completes. */
    fun addCompleteCallback(callback: CompleteCallback<TResult>): Deferred<TResult> =
        addCompleteCallback(callback, com.naver.ads.deferred.DeferredExecutors.UI_THREAD_EXECUTOR)

    fun addCompleteCallbackInBackground(callback: CompleteCallback<TResult>): Deferred<TResult>

    fun <TContinuationResult> continueWith(
        continuation: Continuation<TResult, TContinuationResult>,
        executor: Executor
    ): Deferred<TContinuationResult>

    /**
     * Unlike continueWith, the continuation itself returns a Deferred, and the returned Deferred
     * is typed by that inner result rather than nesting one Deferred in another.
     */
    fun <TContinuationResult> continueWithDeferred(
        continuation: Continuation<TResult, Deferred<TContinuationResult>>,
        executor: Executor
    ): Deferred<TContinuationResult>

    fun <TContinuationResult> continueWithInBackground(continuation: Continuation<TResult, TContinuationResult>): Deferred<TContinuationResult>

    fun <TContinuationResult> continueWithDeferredInBackground(continuation: Continuation<TResult, Deferred<TContinuationResult>>): Deferred<TContinuationResult>
}
