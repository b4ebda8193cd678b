/*
 * Exposes a Channel, built from the given capacity and overflow settings, as a Flow; send passes
 * events straight through, while sendDebounced sends from a per-key job launched in the supplied
 * scope.
 */
package com.fendezo.viewcomponent.common.utils.channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class EventChannel(
    private val scope: CoroutineScope,
    capacity: Int = Channel.RENDEZVOUS,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    onUndeliveredElement: ((Any?) -> Unit)? = null,
) {
    private val channel = Channel<Any?>(
        capacity = capacity,
        onBufferOverflow = onBufferOverflow,
        onUndeliveredElement = onUndeliveredElement,
    )

    private val lastSentTimes = mutableMapOf<String, Long>()
    private val debounceJobs = mutableMapOf<String, Job>()

    fun asFlow(): Flow<Any?> = channel.receiveAsFlow()

    suspend fun send(event: Any?) {
        channel.send(event)
    }

    suspend fun sendDebounced(event: Any?, key: String = "debounce") {
        // Cancelling the pending job for this key means only the last event of a burst with that
        // key is sent.
        debounceJobs[key]?.cancel()

        debounceJobs[key] = scope.launch {
            val now = System.currentTimeMillis()
            // With no earlier send for the key, lastSent is about now, which gives the full 50 ms
            // wait; a send 20 ms ago gives 30 ms, and one over 50 ms ago gives none.
            val lastSent = lastSentTimes.getOrElse(key) { System.currentTimeMillis() }
            // Wait out the rest of the 50 ms window since the last send with this key
            val delayTime = (50L - (now - lastSent).coerceAtMost(50L))

            delay(delayTime)

            lastSentTimes[key] = now

            send(event)
        }
    }

    companion object
}
