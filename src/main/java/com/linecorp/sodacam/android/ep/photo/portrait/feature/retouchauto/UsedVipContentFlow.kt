/*
 * Maps each per-track slide value map from the source to one boolean: whether any VIP slide is off
 * its default.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.BeautyItem2 as BeautyItem

class UsedVipContentFlow(private val source: Flow<Map<Int, Map<BeautyItem.Slide, Number>>>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(UsedVipContentFlowCollector(collector))
    }
}
