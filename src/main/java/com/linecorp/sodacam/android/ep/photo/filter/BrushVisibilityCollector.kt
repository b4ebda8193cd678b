/*
 * Shows or hides the brush button from each emitted Boolean, then may mark the brush tooltip as
 * shown.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class BrushVisibilityCollector(
    private val fragment: EPFilterFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.requireBinding.brushButton.visibility = if (value) View.VISIBLE else View.GONE
        // The shown flag is set only while the fragment is visible, the tooltip has not been shown
        // yet, and the filter view model allows it.
        if (fragment.isVisible == true &&
            fragment.editScopeViewModel.isBrushTooltipShown() == false &&
            fragment.filterViewModel.canShowBrushTooltip() == true
        ) {
            fragment.editScopeViewModel.setBrushTooltipShown(true)
        }
    }
}
