/*
 * Adapts a category flow into a Boolean flow: each collect call collects the upstream through
 * IsSelectedCategoryCollector, so every upstream category yields one match result.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.EPAiFaceCategory

class IsSelectedCategoryFlow(
    private val upstream: Flow<EPAiFaceCategory>,
    private val category: EPAiFaceCategory
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Nothing runs until collect is called, and each call collects the upstream again.
        upstream.collect(
            IsSelectedCategoryCollector(
                collector = collector,
                category = category
            )
        )
    }
}
