/*
 * Switches the screen between two layouts from one Boolean: true hides the control, banner and
 * bottom containers, and false shows them again.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class ControlLayoutCollector(
    private val fragment: EPAiHairFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The flag is inverted here, unlike the other collectors, so true means hide.
        fragment.binding.containerControl.visibility = if (value) View.GONE else View.VISIBLE
        fragment.binding.containerBanner.visibility = if (value) View.GONE else View.VISIBLE
        fragment.binding.bottomLayout.visibility = if (value) View.GONE else View.VISIBLE
        // The same raw value, not the inverted one, goes to setBrushVisible.
        fragment.setBrushVisible(value)
    }
}
