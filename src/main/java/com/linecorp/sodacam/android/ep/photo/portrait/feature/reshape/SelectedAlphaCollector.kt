/*
 * Marks the reset button as selected or not on each emitted Boolean, showing it at full opacity
 * when selected and dimming it to 0.4 alpha when not.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.FlowCollector

private class SelectedAlphaCollector(
    private val fragment: EPReshapeFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        setSelectedAndAlpha(value)
    }

    private fun setSelectedAndAlpha(selected: Boolean) {
        fragment.binding.resetButton.isSelected = selected
        fragment.binding.resetButton.alpha = if (selected) 1f else 0.4f
    }
}
