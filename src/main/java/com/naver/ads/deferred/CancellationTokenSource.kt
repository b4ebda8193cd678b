/*
 * Hands out one lazily built CancellationToken whose registered callbacks run when cancel() is
 * first called. Callbacks registered before cancellation are stored under the lock, and those
 * registered afterwards run at once on the registering thread.
 */
package com.naver.ads.deferred

import androidx.annotation.GuardedBy

/**
 * Wrapper class that creates [CancellationToken] and issues a cancellation signal to the token.
 *
 * A [CancellationTokenSource] owns a token and can cancel that token using [cancel].
 */
class CancellationTokenSource {

    private val lock: Any = Any()

    @GuardedBy("lock")
    private val callbacks: MutableList<Runnable> = ArrayList()

    private var cancelled = false

    private val cancellationToken by lazy {
        object : CancellationToken() {
            override fun isCancellationRequested(): Boolean {
                return cancelled
            }

            override fun register(runnable: Runnable) {
                synchronized(lock) {
                    if (cancelled) {
                        runnable.run()
                    } else {
                        callbacks.add(runnable)
                    }
                }
            }

            override fun toString(): String {
                return String.format(
                    "%s@%s[cancellationRequested=%s]",
                    javaClass.name,
                    Integer.toHexString(hashCode()),
                    cancelled
                )
            }
        }
    }

    val token: CancellationToken
        get() = cancellationToken

    /**
     * Cancellation request.
     */
    fun cancel() {
        // Checked without the lock, so repeat calls return early. Callbacks run on the cancelling
        // thread while the lock is held, so a slow callback delays register() on other threads.
        if (cancelled) {
            return
        }
        synchronized(lock) {
            cancelled = true
            for (callback in callbacks) {
                callback.run()
            }
        }
    }
}
