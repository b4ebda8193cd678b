/*
 * Exposes one item's enhance state as its own flow, derived from a flow of per-item state maps.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceState
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StateFlowMap(
    private val upstream: Flow<Map<EnhanceItem, EPEnhanceState>>,
    private val enhanceItem: EnhanceItem
) : Flow<EPEnhanceState> {
    override suspend fun collect(collector: FlowCollector<EPEnhanceState>) {
        // Each collection subscribes to the upstream again and passes every emitted map through a
        // StateFlowMapCollector for this item.
        upstream.collect(StateFlowMapCollector(collector, enhanceItem))
    }
}
