/*
 * Mirrors the current remove mode onto the selected state of the standard and AI buttons, so at
 * most one of them is selected.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.model.EPRemoveMode
import kotlinx.coroutines.flow.FlowCollector

internal class EPRemoveStateCollector3(
    private val fragment: EPRemoveFragment,
) : FlowCollector<EPRemoveMode> {
    override suspend fun emit(value: EPRemoveMode) {
        fragment.getBindingOf().standardButton.isSelected = value == EPRemoveMode.Standard
        fragment.getBindingOf().aiButton.isSelected = value == EPRemoveMode.Ai

        // Entering AI mode dismisses the AI remove tooltip, while the other modes leave the
        // tooltip as it is.
        if (value == EPRemoveMode.Ai) {
            EPRemoveFragment.getTooltipControllerOf(fragment).dismissAiRemoveTooltip()
        }
    }
}
