/*
 * Wraps an upstream flow so that collecting it passes every element through
 * EPAiFaceViewModelMap1Collector, which turns category lists into repository AI face lists.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * See also [Flow.map]
 */
internal class EPAiFaceViewModelMap1Flow(
    private val flow: Flow<Any?>,
    private val model: EPAiFaceViewModel
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Nothing runs until collect is called, and each call starts its own collection of the
        // upstream flow.
        flow.collect(EPAiFaceViewModelMap1Collector(collector, model))
    }
}
