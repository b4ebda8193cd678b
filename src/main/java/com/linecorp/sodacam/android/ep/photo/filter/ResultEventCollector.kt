package com.linecorp.sodacam.android.ep.photo.filter

import kotlinx.coroutines.flow.FlowCollector
import unnamed.FilterEvent

internal class ResultEventCollector(
    private val fragment: EPFilterFragment,
) : FlowCollector<FilterEvent> {
    /**
     * Selected only moves the list selection. Applied applies the model to the fragment.
     */
    override suspend fun emit(value: FilterEvent) {
        when (value) {
            is FilterEvent.Selected -> fragment.binding.filterListView.selectFilter(value.model)

            is FilterEvent.Applied -> fragment.applyFilterModel(value.model)

            is FilterEvent.TooltipRequested -> fragment.triggerBrushTooltip()
        }
    }
}
