/*
 * Emits the render info's sample data when comparePreview is true, and SampleData.empty when it is
 * false.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import kotlinx.coroutines.flow.FlowCollector
import unnamed.EPAiFaceRenderInfo as FaceRenderInfo
import unnamed.EPSampleData as SampleData

class EPAiFaceViewModelMap2Collector(
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A value that is not an EPAiFaceRenderInfo throws ClassCastException here, which ends the
        // collection.
        collector.emit(if ((value as FaceRenderInfo).comparePreview) value.sampleData else SampleData.empty)
    }
}
