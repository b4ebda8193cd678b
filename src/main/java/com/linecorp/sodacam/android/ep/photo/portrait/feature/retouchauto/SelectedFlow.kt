/*
 * Turns each upstream beauty item into whether it equals the fixed beauty, by wrapping the
 * downstream collector in SelectedFlowCollector on every collect.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import unnamed.BeautyItem2 as BeautyItem

class SelectedFlow(
    private val upstream: Flow<BeautyItem>,
    private val beauty: BeautyItem
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SelectedFlowCollector(collector, beauty))
    }
}
