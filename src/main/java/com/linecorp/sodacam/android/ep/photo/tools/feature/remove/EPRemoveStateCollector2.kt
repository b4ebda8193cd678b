/*
 * Switches between the generate and confirm buttons from a boolean. True shows generate, hides
 * confirm and shows the generate tooltip anchored on that button. False does the reverse and shows
 * no tooltip.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector

internal class EPRemoveStateCollector2(
    private val fragment: EPRemoveFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBindingOf().generateButton.isVisible = value
        fragment.getBindingOf().confirmButton.isVisible = !value
        if (value) {
            EPRemoveFragment.getTooltipControllerOf(fragment).showGenerateTooltip(
                anchorView = fragment.getBindingOf().generateButton,
            )
        }
    }
}
