/*
 * Wraps an upstream flow so that, once collected, every element goes through
 * EPAiFaceViewModelMap2Collector's comparePreview choice.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * See also [Flow.map]
 */
class EPAiFaceViewModelMap2Flow(
    private val flow: Flow<Any?>
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        flow.collect(EPAiFaceViewModelMap2Collector(collector))
    }
}
