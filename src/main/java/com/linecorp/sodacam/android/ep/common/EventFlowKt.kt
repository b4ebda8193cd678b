package com.linecorp.sodacam.android.ep.common

import unnamed.EventFlow
import unnamed.MutableEventFlow

/**
 * This function will create a new event flow
 */
fun <T> createEventFlow(replay: Int = 1): MutableEventFlow<T> {
    // The default replay of 1 hands the latest event to a collector that subscribes after it was
    // emitted.
    return EventFlowImpl(replay)
}

/**
 * This function wraps an event flow as a read-only event flow
 */
fun <T> MutableEventFlow<T>.asReadOnlyFlow(): EventFlow<T> {
    return DelegatingFlow(this)
}
