/*
 * Emits true downstream when an incoming item equals the held beauty, otherwise false, once per
 * upstream value.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import kotlinx.coroutines.flow.FlowCollector

import unnamed.BeautyItem2 as BeautyItem

class SelectedFlowCollector(
    private val collector: FlowCollector<Boolean>,
    private val beauty: BeautyItem
) : FlowCollector<BeautyItem> {

    override suspend fun emit(value: BeautyItem) = collector.emit(value == beauty)
}
