/*
 * Runs a subclass's apply() on an executor through a FutureTask wrapped around this node, then
 * reports the result or failure on the main thread through onResponse or onFailure. The queue
 * schedules the runnable from getRunnable(). Completion, external get() calls and cancellation all
 * remove the node from that queue, so pending nodes can start.
 */
package com.naver.ads.deferred

import android.os.Handler
import android.os.Looper
import androidx.annotation.UiThread
import com.naver.ads.util.ExceptionUtils
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A custom {@link DeferredNode} that simply executes a given {@link Callable}.
 * <p>
 * This class can be considered as the base class.
 *
 * @param <T> The type of the returned object.
 */
abstract class CallableDeferredNode<T>(
    private val deferredQueue: DeferredQueue,
    deferredNodeItem: DeferredNodeItem
) : DeferredNode, Callable<T> {
    /**
     * Lazy, so the anonymous subclass is built on first use; running it calls call(), and so
     * apply(), on the executor's thread.
     */
    private val futureTask: FutureTask<T> by lazy {
        // Reports the outcome of this node once the task is done.
        object : FutureTask<T>(this@CallableDeferredNode) {
            override fun done() {
                try {
                    // This get() is the FutureTask's own. A normal return goes to handleResponse.
                    // An exception from apply() arrives wrapped in ExecutionException, and a
                    // cancel arrives as CancellationException; both go to handleError.
                    handleResponse(get())
                } catch (e: Exception) {
                    handleError(e)
                }
            }
        }
    }

    private val completed = AtomicBoolean(false)

    private val handler = Handler(Looper.getMainLooper())

    init {
        // Cancelling the token interrupts a running apply() and makes done() report failure. With
        // CancellationTokenSource, an already cancelled token runs this at once.
        deferredNodeItem.cancellationToken?.register {
            futureTask.cancel(true)
        }
    }

    @UiThread
    abstract fun onResponse(response: T)

    @UiThread
    abstract fun onFailure(exception: Exception)

    @Throws(Exception::class)
    fun get(): T {
        try {
            val result = futureTask.get()
            deferredQueue.remove(this)
            return result
        } catch (e: Exception) {
            deferredQueue.remove(this)
            throw ExceptionUtils.unwrapException(e, ExecutionException::class.java)
        }
    }

    @Throws(Exception::class)
    fun get(timeout: Long, unit: TimeUnit): T {
        try {
            val result = futureTask.get(timeout, unit)
            deferredQueue.remove(this)
            return result
        } catch (e: Exception) {
            deferredQueue.remove(this)
            throw ExceptionUtils.unwrapException(e, ExecutionException::class.java)
        }
    }

    @Throws(Exception::class)
    abstract fun apply(): T

    @Throws(Exception::class)
    override fun call(): T {
        return apply()
    }

    override fun getRunnable(): Runnable = futureTask

    private fun handleResponse(response: T) {
        deferredQueue.remove(this)
        completed.set(true)
        // Posting keeps onResponse on the main thread, while queue removal and the completed flag
        // happen first on the worker thread.
        handler.post {
            onResponse(response)
        }
    }

    override fun handleError(exception: Exception) {
        deferredQueue.remove(this)
        completed.set(true)
        handler.post {
            onFailure(exception)
        }
    }

    override fun isCompleted(): Boolean {
        return completed.get()
    }
}
