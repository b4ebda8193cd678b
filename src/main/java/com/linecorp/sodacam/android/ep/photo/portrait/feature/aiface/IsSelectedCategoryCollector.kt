/*
 * Turns each emitted category into a Boolean, true when the diff callback's areItemsTheSame
 * matches it with the held category, and forwards it downstream.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import kotlinx.coroutines.flow.FlowCollector
import unnamed.EPAiFaceCategory

class IsSelectedCategoryCollector(
    private val collector: FlowCollector<Boolean>,
    private val category: EPAiFaceCategory
) : FlowCollector<EPAiFaceCategory> {
    override suspend fun emit(value: EPAiFaceCategory) {
        collector.emit(EPAiFaceCategory.diff.areItemsTheSame(category, value))
    }
}
