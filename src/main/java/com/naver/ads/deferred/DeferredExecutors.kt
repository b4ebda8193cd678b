package com.naver.ads.deferred

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The executors Deferred work runs on: the caller's own thread, the main thread, a shared cached
 * pool for background calls, and a second cached pool that the IO DeferredQueue feeds.
 */
object DeferredExecutors {
    /** Runs the command at once on the calling thread. */
    @JvmField
    val IMMEDIATE_EXECUTOR: Executor = Executor { command -> command.run() }

    /** Posts the command to the main thread's looper. */
    @JvmField
    val UI_THREAD_EXECUTOR: Executor = object : Executor {
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    @JvmField
    val BACKGROUND_EXECUTOR: ExecutorService = Executors.newCachedThreadPool()

    @JvmField
    val BACKGROUND_EXECUTOR_FOR_QUEUE: ExecutorService = Executors.newCachedThreadPool()
}
