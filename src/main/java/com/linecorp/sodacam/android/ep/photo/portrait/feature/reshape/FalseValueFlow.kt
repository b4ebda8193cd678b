/*
 * Wraps a Boolean flow so that collectors see only its false values; each collect call collects
 * the source again through FalseValueCollector.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FalseValueFlow(
    private val source: Flow<Boolean>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(FalseValueCollector(collector))
    }
}
