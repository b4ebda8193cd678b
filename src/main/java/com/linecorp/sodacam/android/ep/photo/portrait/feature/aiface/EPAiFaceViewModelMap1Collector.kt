/*
 * Runs each upstream value, cast to a list of EPAiFaceCategory, through the model repository's
 * getAiFaceList and emits that result to the downstream collector.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import kotlinx.coroutines.flow.FlowCollector
import unnamed.EPAiFaceCategory

internal class EPAiFaceViewModelMap1Collector(
    private val collector: FlowCollector<Any?>,
    private val model: EPAiFaceViewModel
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        collector.emit((model.repository.getAiFaceList(value as List<EPAiFaceCategory>)))
    }
}
