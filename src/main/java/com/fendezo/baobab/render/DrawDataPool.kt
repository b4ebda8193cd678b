/*
 * Reuses DrawBuffer objects through a pool of up to 20. obtain refills a pooled buffer with the
 * new time and callbacks, or builds a new one when the pool is empty. recycle resets a buffer and
 * hands it back. Both paths lock the same monitor.
 */
package com.fendezo.baobab.render

import androidx.core.util.Pools
import unnamed.DrawBuffer
import unnamed.Logger5 as ErrorLogger

class DrawDataPool :
        Pools.SimplePool<DrawBuffer>(20) {
    @Synchronized
    private fun obtainInternal(time: Long, afterRender: Runnable?, postDrawRunnable: Runnable?): DrawBuffer {
        return acquire()?.apply {
            setTime(time)
            setAfterRender(afterRender)
            setPostDrawRunnable(postDrawRunnable)
        } ?: DrawBuffer(time, afterRender, postDrawRunnable)
    }

    /**
     * If the pool is full, release returns false and the buffer is dropped. Releasing a buffer
     * that is already pooled throws, and the error is logged instead of propagated.
     */
    @Synchronized
    private fun recycleInternal(buffer: DrawBuffer) {
        buffer.reset()
        try {
            release(buffer)
        } catch (throwable: Throwable) {
            ErrorLogger.logError(throwable);
        }
    }

    fun obtain(time: Long, afterRender: Runnable?, postDrawRunnable: Runnable?): DrawBuffer {
        return obtainInternal(time, afterRender, postDrawRunnable)
    }

    fun recycle(buffer: DrawBuffer) {
        recycleInternal(buffer)
    }
}
