// Stand-in for the NELO SDK's NeloNormalLogRunnable (the SDK is not served): builds a normal log from the
// handler's snapshot and queues it; with isWithLogcat the line also goes to logcat.
package com.naver.nelo.sdk.android.buffer

import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.flush.NeloMessages
import com.naver.nelo.sdk.android.log.LogGenerator
import com.naver.nelo.sdk.android.log.LogType

internal class NeloNormalLogRunnable(
    private val reportServer: String,
    private val attributes: Map<String, Any?>,
    private val removeCheck: Set<String>,
    private val timestamp: Long?,
    private val localAttributes: Map<String, Any>,
    private val level: LogLevel,
    private val message: String,
    private val throwable: Throwable?,
    private val isWithLogcat: Boolean,
) : Runnable {

    override fun run() {
        if (isWithLogcat) {
            android.util.Log.println(minOf(level.value, android.util.Log.ASSERT), "[NeloLog]", message)
        }
        NeloMessages.enqueueEventMessage(
            LogGenerator.generateLog(
                reportServer, LogType.NORMAL, attributes, removeCheck, timestamp, localAttributes, level, message, throwable
            )
        )
    }
}
