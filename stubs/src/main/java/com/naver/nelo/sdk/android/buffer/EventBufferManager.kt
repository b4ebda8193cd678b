// Stand-in for the NELO SDK's EventBufferManager (the SDK is not served): runs the log tasks one after another
// on its own background thread.
package com.naver.nelo.sdk.android.buffer

import java.util.concurrent.Executors

internal object EventBufferManager {

    private val executor = Executors.newSingleThreadExecutor { Thread(it, "NeloEventBuffer").apply { isDaemon = true } }

    fun addTrackEventTask(task: Runnable) {
        executor.execute(task)
    }
}
