package com.linecorp.sodacam.android.ep.photo

import kotlinx.coroutines.flow.FlowCollector

/**
 * Stateless: repeated false values each reach the downstream collector.
 */
class CancelSignalFilter(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Only false values are passed on
        if (!value) collector.emit(value)
    }
}
