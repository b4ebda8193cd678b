/*
 * Wraps a flow so each value it emits goes through a ReshapeMapCollector before reaching the
 * downstream collector.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReshapeMappedFlow(
    private val flow: Flow<Any?>,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(ReshapeMapCollector(collector))
    }
}
