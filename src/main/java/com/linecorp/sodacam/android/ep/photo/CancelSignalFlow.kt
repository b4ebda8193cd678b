/*
 * Passes on only the false values of the source flow, wrapping each downstream collector in a
 * CancelSignalFilter.
 */
package com.linecorp.sodacam.android.ep.photo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CancelSignalFlow(private val source: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(CancelSignalFilter(collector))
    }
}
