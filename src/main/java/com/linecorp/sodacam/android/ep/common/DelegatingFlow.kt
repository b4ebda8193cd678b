package com.linecorp.sodacam.android.ep.common

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import unnamed.EventFlow

/**
 * A Flow implementation that is just delegating to other flow.
 */
internal class DelegatingFlow<T>(private val upstream: EventFlow<T>) : EventFlow<T> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<T>) {
        // Only collect is forwarded, so holders of the wrapper cannot cast it back to reach emit.
        upstream.collect(collector)
    }
}
