/*
 * Adapts an AiFaceItem flow into a Boolean flow; each collect call collects the upstream through
 * IsSelectedItemCollector, emitting one match result per upstream item.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.AiFaceItem

class IsSelectedItemFlow(
    private val upstream: Flow<AiFaceItem>,
    private val item: AiFaceItem
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            IsSelectedItemCollector(
                collector = collector,
                item = item
            )
        )
    }
}
