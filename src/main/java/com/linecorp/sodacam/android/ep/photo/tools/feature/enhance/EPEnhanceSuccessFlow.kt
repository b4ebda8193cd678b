/*
 * Turns a stream of enhance states into a stream of their success flags, emitting one Boolean per
 * source state, in order, on each collection.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EPEnhanceSuccessFlow(
    private val source: Flow<EPEnhanceState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect {
            collector.emit(it.isSuccess)
        }
    }
}
