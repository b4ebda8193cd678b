/*
 * Sends each filter UI event to the matching fragment reaction.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import kotlinx.coroutines.flow.FlowCollector
import unnamed.FilterUiEvent as FilterEvent

internal class ResultEventCollector(
    private val fragment: EPFilterFragment,
) : FlowCollector<FilterEvent> {
    override suspend fun emit(value: FilterEvent) {
        // A changed filter updates the bottom view's selection. A power change reapplies the
        // event's model, and the tooltip event shows the brush tooltip.
        when (value) {
            is FilterEvent.FilterChanged -> fragment.requireBinding.filterBottomView.setSelectedFilterModel(value.model)

            is FilterEvent.PowerChanged -> fragment.applyFilterModel(value.model)

            is FilterEvent.ShowBrushModeTooltip -> fragment.triggerBrushTooltip()
        }
    }
}
