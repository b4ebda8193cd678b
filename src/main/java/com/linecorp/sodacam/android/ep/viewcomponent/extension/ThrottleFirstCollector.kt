/*
 * Wraps the downstream collector and keeps the throttle timestamp in a Ref created by
 * ThrottleFirstBlock, so the window persists across emit calls.
 */
package com.linecorp.sodacam.android.ep.viewcomponent.extension

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class ThrottleFirstCollector constructor(
    private val last: Ref.LongRef,
    private val duration: Long,
    private val collector: FlowCollector<Any>,
) : FlowCollector<Any> {

    // Drops values arriving within `duration` ms of the last emitted one
    override suspend fun emit(value: Any) {
        val current = System.currentTimeMillis()

        if (current - last.element < duration) {
            Log.d("throttleFirst", "not emit")
            return
        }

        collector.emit(value)

        // The arrival time taken before emit starts the next window; a downstream emit that throws
        // leaves the timestamp unchanged.
        last.element = current
    }
}
