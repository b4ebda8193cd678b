/*
 * Receives each per-item state map and forwards only the state of one item downstream.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceState
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem

import kotlinx.coroutines.flow.FlowCollector

class StateFlowMapCollector(
    private val collector: FlowCollector<EPEnhanceState>,
    private val enhanceItem: EnhanceItem
) : FlowCollector<Map<EnhanceItem, EPEnhanceState>> {
    override suspend fun emit(value: Map<EnhanceItem, EPEnhanceState>) {
        // A map without the item emits NONE, so one value goes out for every upstream map, repeats
        // included.
        val state = value[enhanceItem] ?: EPEnhanceState.NONE
        collector.emit(state)
    }
}
