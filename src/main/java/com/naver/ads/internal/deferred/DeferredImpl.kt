/*
 * A one-shot completion object that keeps all its state behind one lock. The three trySetX methods
 * go through complete, which records the outcome, marks it completed and takes the queued actions
 * out under the lock, then runs them after releasing it. Each callback and continuation method
 * goes through whenComplete, which either queues an action or runs it at once when the outcome is
 * already known. Each action only reads the outcome and hands the real work to its executor.
 * continueWith and continueWithDeferred return a fresh DeferredImpl that the handed-off task
 * completes.
 */
package com.naver.ads.internal.deferred

import com.naver.ads.deferred.CanceledCallback
import com.naver.ads.deferred.DeferredExecutors
import com.naver.ads.deferred.FailureCallback
import com.naver.ads.deferred.SuccessCallback
import com.naver.gfpsdk.internal.deferred.CompleteCallback
import com.naver.gfpsdk.internal.deferred.Continuation
import com.naver.gfpsdk.internal.deferred.Deferred
import java.util.concurrent.Executor

/**
 * The Deferred that Deferrer and DeferredCompletionSource complete. It completes once, with a
 * result, an exception or cancellation; setX on a completed deferred throws, trySetX answers false.
 * Callbacks and continuations added before completion run when it completes, those added later run
 * at once, each on the executor it was added with (InBackground: the background executor).
 */
class DeferredImpl<TResult> : Deferred<TResult> {
    /**
     * Guards every field below; the getters read through it too, so another thread sees the
     * outcome fields together with completed.
     */
    private val lock = Any()
    private var completed = false
    private var canceled = false
    private var resultValue: TResult? = null
    private var exceptionValue: Exception? = null
    /**
     * Actions waiting for completion; complete drains this list once, and nothing is queued after
     * that.
     */
    private val onComplete = mutableListOf<() -> Unit>()

    override val isComplete: Boolean
        get() = synchronized(lock) { completed }

    /**
     * Success is completion with neither cancellation nor an exception, so trySetResult(null)
     * counts as success with a null result.
     */
    override val isSuccessful: Boolean
        get() = synchronized(lock) { completed && !canceled && exceptionValue == null }

    override val isCanceled: Boolean
        get() = synchronized(lock) { canceled }

    override val result: TResult?
        get() = synchronized(lock) { resultValue }

    override val exception: Exception?
        get() = synchronized(lock) { exceptionValue }

    /**
     * check throws IllegalStateException when the deferred was already completed; trySetResult
     * answers false instead.
     */
    fun setResult(result: TResult?) {
        check(trySetResult(result)) { "Deferred is already completed." }
    }

    fun setException(exception: Exception?) {
        check(trySetException(exception)) { "Deferred is already completed." }
    }

    fun setCanceled() {
        check(trySetCanceled()) { "Deferred is already completed." }
    }

    /** Cancels the deferred unless it has completed already. */
    fun cancel() {
        trySetCanceled()
    }

    fun trySetResult(result: TResult?): Boolean = complete { resultValue = result }

    fun trySetException(exception: Exception?): Boolean = complete { exceptionValue = exception }

    fun trySetCanceled(): Boolean = complete { canceled = true }

    /**
     * The first caller to get the lock sets the outcome, and later callers get false without
     * touching any field.
     */
    private fun complete(update: () -> Unit): Boolean {
        val actions = synchronized(lock) {
            if (completed) {
                // Non-local return from complete; synchronized is inline, so the lock is released
                // on the way out.
                return false
            }
            update()
            completed = true
            // Copies and clears the queue so the actions run after the lock is released;
            // IMMEDIATE_EXECUTOR runs callbacks on this very thread.
            onComplete.toList().also { onComplete.clear() }
        }
        // Actions run in the order they were added, on the thread that completed the deferred.
        actions.forEach { it() }
        return true
    }

    /**
     * The completed check and the enqueue share one lock, so an action cannot slip in after
     * complete drained the queue and then never run.
     */
    private fun whenComplete(action: () -> Unit) {
        val runNow = synchronized(lock) {
            if (!completed) {
                onComplete += action
            }
            completed
        }
        if (runNow) {
            action()
        }
    }

    /**
     * apply returns this deferred, so calls can be chained.
     */
    override fun addSuccessCallback(callback: SuccessCallback<in TResult>, executor: Executor): Deferred<TResult> = apply {
        whenComplete {
            // The cast is unchecked because a successful result may be null when TResult is
            // nullable.
            if (isSuccessful) {
                @Suppress("UNCHECKED_CAST")
                executor.execute { callback.onSuccess(result as TResult) }
            }
        }
    }

    override fun addSuccessCallbackInBackground(callback: SuccessCallback<in TResult>): Deferred<TResult> =
        addSuccessCallback(callback, DeferredExecutors.BACKGROUND_EXECUTOR)

    override fun addFailureCallback(callback: FailureCallback, executor: Executor): Deferred<TResult> = apply {
        whenComplete {
            if (!isSuccessful && !isCanceled) {
                val failure = exception ?: IllegalStateException("Deferred failed without an exception.")
                executor.execute { callback.onFailure(failure) }
            }
        }
    }

    override fun addFailureCallbackInBackground(callback: FailureCallback): Deferred<TResult> =
        addFailureCallback(callback, DeferredExecutors.BACKGROUND_EXECUTOR)

    override fun addCanceledCallback(callback: CanceledCallback, executor: Executor): Deferred<TResult> = apply {
        whenComplete {
            if (isCanceled) {
                executor.execute { callback.onCanceled() }
            }
        }
    }

    override fun addCanceledCallbackInBackground(callback: CanceledCallback): Deferred<TResult> =
        addCanceledCallback(callback, DeferredExecutors.BACKGROUND_EXECUTOR)

    override fun addCompleteCallback(callback: CompleteCallback<TResult>, executor: Executor): Deferred<TResult> = apply {
        // Runs for every outcome, and the callback receives this deferred to inspect.
        whenComplete { executor.execute { callback.onComplete(this) } }
    }

    override fun addCompleteCallbackInBackground(callback: CompleteCallback<TResult>): Deferred<TResult> =
        addCompleteCallback(callback, DeferredExecutors.BACKGROUND_EXECUTOR)

    override fun <TContinuationResult> continueWith(
        continuation: Continuation<TResult, TContinuationResult>,
        executor: Executor
    ): Deferred<TContinuationResult> {
        // Only the task below completes next, after this deferred completes.
        val next = DeferredImpl<TContinuationResult>()
        whenComplete {
            executor.execute {
                try {
                    // A returned value becomes next's result; an Exception thrown by then becomes
                    // next's exception. Errors are not caught.
                    next.setResult(continuation.then(this))
                } catch (e: Exception) {
                    next.setException(e)
                }
            }
        }
        return next
    }

    override fun <TContinuationResult> continueWithDeferred(
        continuation: Continuation<TResult, Deferred<TContinuationResult>>,
        executor: Executor
    ): Deferred<TContinuationResult> {
        val next = DeferredImpl<TContinuationResult>()
        whenComplete {
            executor.execute {
                try {
                    // The inner deferred's outcome is copied with IMMEDIATE_EXECUTOR, so next
                    // completes on whatever thread completes the inner one.
                    continuation.then(this).addCompleteCallback({ inner ->
                        when {
                            inner.isSuccessful -> next.setResult(inner.result)
                            inner.isCanceled -> next.setCanceled()
                            else -> next.setException(inner.exception)
                        }
                    }, DeferredExecutors.IMMEDIATE_EXECUTOR)
                } catch (e: Exception) {
                    // Reached when then throws before returning the inner deferred.
                    next.setException(e)
                }
            }
        }
        return next
    }

    /**
     * The InBackground variants differ only in using BACKGROUND_EXECUTOR.
     */
    override fun <TContinuationResult> continueWithInBackground(
        continuation: Continuation<TResult, TContinuationResult>
    ): Deferred<TContinuationResult> = continueWith(continuation, DeferredExecutors.BACKGROUND_EXECUTOR)

    override fun <TContinuationResult> continueWithDeferredInBackground(
        continuation: Continuation<TResult, Deferred<TContinuationResult>>
    ): Deferred<TContinuationResult> = continueWithDeferred(continuation, DeferredExecutors.BACKGROUND_EXECUTOR)
}
