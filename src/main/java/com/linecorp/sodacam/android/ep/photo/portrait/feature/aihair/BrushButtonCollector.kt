/*
 * Shows or hides the brush button from a collected Boolean and marks the brush as shown when the
 * button appears and the brush is available.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class BrushButtonCollector(
    private val fragment: EPAiHairFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.binding.btnBrush.visibility = if (value) View.VISIBLE else View.GONE

        // The isBrushShown check skips the write once the flag is set; a false value or an
        // unavailable brush leaves it unchanged.
        if (value && !fragment.editScopeViewModel.isBrushShown() && fragment.aiHairViewModel.isBrushAvailable()) {
            fragment.editScopeViewModel.setBrushShown(true)
        }
    }
}
