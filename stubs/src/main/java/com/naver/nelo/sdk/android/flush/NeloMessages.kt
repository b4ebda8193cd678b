// Stand-in for the NELO SDK's NeloMessages (the SDK is not served): the queue of logs waiting to be sent. No
// collector is reached here: a flush hands the queued logs to logcat.
package com.naver.nelo.sdk.android.flush

import com.naver.nelo.sdk.android.log.Log
import java.util.concurrent.LinkedBlockingQueue

internal object NeloMessages {

    private const val MAX_QUEUED = 1000

    private val queue = LinkedBlockingQueue<Log>(MAX_QUEUED)

    /** Queues the log; when the queue is full the oldest log is dropped. */
    fun enqueueEventMessage(log: Log) {
        while (!queue.offer(log)) {
            queue.poll()
        }
    }

    /** Sends what is queued, on the calling thread, as a crash must be out before the process ends. */
    @Throws(InterruptedException::class)
    fun flushCrash() {
        while (true) {
            val log = queue.poll() ?: return
            android.util.Log.i("[NeloFlush]", "${log.reportServer} ${log.fields}")
        }
    }
}
