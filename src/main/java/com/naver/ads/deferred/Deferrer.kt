package com.naver.ads.deferred

import androidx.annotation.VisibleForTesting
import com.naver.ads.internal.deferred.DeferredImpl
import com.naver.ads.util.Validate
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import com.naver.gfpsdk.internal.deferred.Deferred

/**
 * Create Deferred and manage the execution status of asynchronous flow.
 */
object Deferrer {
    /**
     * Blocks until the [Deferred] is completed.
     *
     * It handles the following cases.
     *
     * * If the [Deferred] is already complete, this function immediately returns the result.
     * * If the [Deferred] is canceled, it throws [CancellationException].
     * * If the [Deferred] fails, it throws [ExecutionException] with the cause.
     *
     * @param deferred The source deferred.
     * @param <TResult> The type of result.
     * @return The result of deferred.
     */
    @JvmStatic
    fun <TResult> await(deferred: Deferred<TResult>): TResult? {
        // You must not call await() on the main thread.
        Validate.checkNotMainThread()

        // In case of success or failure, return the result immediately.
        if (deferred.isComplete) {
            // A completed deferred needs no listener. getResult returns the value or throws at
            // once.
            return getResult(deferred)
        }

        val deferredWaitListener = AwaitListener<TResult>()
        // The callbacks use IMMEDIATE_EXECUTOR, so releasing the latch does not depend on another
        // executor being free while this thread blocks.
        setWaiter(deferred, deferredWaitListener)

        // if current thread got interrupted exception,
        // this call will throw the exception.
        deferredWaitListener.await()

        return getResult(deferred)
    }

    /**
     * Schedules a new [Callable] running in the given [Executor]
     *
     * @param callable The Callable will call on the thread pool referenced by Executor.
     * @param executor Determines which thread pool to schedule the given Callable to run on.
     * @param <TResult> The type of result.
     * @return A Deferred containing the result of the Callable.
     */
    @JvmStatic
    @JvmOverloads
    fun <TResult> call(
        callable: Callable<TResult>,
        executor: Executor = DeferredExecutors.UI_THREAD_EXECUTOR
    ): Deferred<TResult> {
        val deferred = DeferredImpl<TResult>()
        // The deferred is returned before the callable has run, unless the executor runs it on
        // this thread.
        executor.execute { runCallable(deferred, callable) }
        return deferred
    }

    /**
     * Blocks until the [Deferred] is completed or the [timeout] number of milliseconds have
     * passed. If the timeout completes before the Deferred completes, a [TimeoutException] will be
     * thrown.
     *
     * It handles the following cases.
     *
     * * If the [Deferred] is already complete, this function immediately returns the result.
     * * If the [Deferred] is canceled, it throws [CancellationException].
     * * If the [Deferred] fails, it throws [ExecutionException] with the cause.
     * * If the timeout expires, throw [TimeoutException].
     *
     * @param deferred The source Deferred.
     * @param timeout  The number of milliseconds to block before timing-out.
     * @param <TResult> The type of result.
     * @return The result of deferred.
     */
    @JvmStatic
    fun <TResult> await(deferred: Deferred<TResult>, timeout: Long): TResult? {
        // In case of success or failure, return the result immediately.
        if (deferred.isComplete) {
            return getResult(deferred)
        }

        val deferredWaitListener = AwaitListener<TResult>()
        setWaiter(deferred, deferredWaitListener)

        // if current thread got interrupted exception,
        // this call will throw the exception.
        val completed = deferredWaitListener.await(timeout)
        // False means the timeout elapsed first. The deferred is neither cancelled nor altered,
        // and it may still complete later.
        if (!completed) {
            throw TimeoutException("Timed out waiting for Deferred.")
        }

        // return the result if not timed out.
        return getResult(deferred)
    }

    @JvmStatic
    private fun <TResult> runCallable(deferred: DeferredImpl<TResult>, callable: Callable<TResult>) {
        try {
            val result = callable.call()
            // Whichever way the callable ends, the deferred completes, so waiters on its latch are
            // always released.
            deferred.setResult(result)
        } catch (exception: Exception) {
            deferred.setException(exception)
        } catch (thrown: Throwable) {
            // A Throwable that is not an Exception, such as an Error, is wrapped because
            // setException takes an Exception. Without this the deferred would never complete.
            deferred.setException(RuntimeException(thrown))
        }
    }

    /**
     * Schedules a new [Callable] running in the [DeferredExecutors.BACKGROUND_EXECUTOR]
     *
     * @param callable The Callable will call on the IO thread pool.
     * @param <TResult> The type of result.
     * @return A deferred containing the result of the Callable.
     */
    @JvmStatic
    fun <TResult> callInBackground(callable: Callable<TResult>): Deferred<TResult> {
        return call(callable, DeferredExecutors.BACKGROUND_EXECUTOR)
    }

    /**
     * Creates a deferred cancelled object.
     *
     * @param <TResult> The type of result.
     * @return The Deferred that is canceled.
     */
    @JvmStatic
    fun <TResult> forCanceled(): Deferred<TResult> {
        val deferred = DeferredImpl<TResult>()
        deferred.setCanceled()
        return deferred
    }

    /**
     * Creates a Deferred that failed with the given error.
     *
     * @param exception The exception of the Deferred.
     * @param <TResult> The type of result.
     * @return The Deferred that failed.
     */
    @JvmStatic
    fun <TResult> forException(exception: Exception?): Deferred<TResult> {
        val deferred = DeferredImpl<TResult>()
        // The exception may be null, and getResult then throws an ExecutionException with a null
        // cause.
        deferred.setException(exception)
        return deferred
    }

    /**
     * Creates a Deferred that is completed with the given result.
     *
     * @param result The result of the Deferred.
     * @param <TResult>  The type of result.
     * @return The Deferred is completed with result.
     */
    @JvmStatic
    fun <TResult> forResult(result: TResult?): Deferred<TResult> {
        val deferred = DeferredImpl<TResult>()
        deferred.setResult(result)
        return deferred
    }

    @VisibleForTesting
    internal fun <TResult> getResult(deferred: Deferred<TResult>): TResult? {
        // Success is checked first and cancellation next. Anything else counts as failure, and its
        // exception becomes the cause of the ExecutionException.
        if (deferred.isSuccessful) {
            return deferred.result
        } else if (deferred.isCanceled) {
            throw CancellationException("Deferred is already canceled.")
        } else {
            throw ExecutionException(deferred.exception)
        }
    }

    @VisibleForTesting
    internal fun <TResult> setWaiter(
        deferred: Deferred<TResult>,
        deferredWaitListener: AwaitListener<TResult>
    ) {
        deferred.addSuccessCallback(deferredWaitListener, DeferredExecutors.IMMEDIATE_EXECUTOR)
        deferred.addFailureCallback(deferredWaitListener, DeferredExecutors.IMMEDIATE_EXECUTOR)
        // All three outcomes are registered because only one of them fires, and any one must
        // release the waiter.
        deferred.addCanceledCallback(deferredWaitListener, DeferredExecutors.IMMEDIATE_EXECUTOR)
    }

    @VisibleForTesting
    class AwaitListener<TResult> : SuccessCallback<TResult?>, FailureCallback,
        CanceledCallback {
        /**
         * A count of one lets the first outcome release every waiter. Further countDown calls at
         * zero do nothing.
         */
        private val latch: CountDownLatch = CountDownLatch(1)

        fun await() {
            // Waits with no limit and throws InterruptedException if the waiting thread is
            // interrupted.
            latch.await()
        }

        @Throws(InterruptedException::class)
        fun await(timeout: Long): Boolean {
            // The timeout is in milliseconds, so 500 waits up to half a second. Returns false if
            // the latch is still closed by then.
            return latch.await(timeout, TimeUnit.MILLISECONDS)
        }

        override fun onSuccess(result: TResult?) {
            latch.countDown()
        }

        override fun onFailure(exception: Exception) {
            latch.countDown()
        }

        override fun onCanceled() {
            latch.countDown()
        }
    }
}
