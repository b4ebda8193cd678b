/*
 * On each emitted toggle, notifies the preset controller and then swaps two views: true shows the
 * preset layout and hides the seek bar, while false does the reverse.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.FlowCollector
import unnamed.setVisibility

private class PresetLayoutToggleCollector(
    private val fragment: EPReshapeFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        applyPresetLayoutVisibility(value)
    }

    private fun applyPresetLayoutVisibility(toggle: Boolean) {
        // The controller is notified on every emission, whether the value is true or false.
        fragment.presetController.onPresetLayoutToggled()

        fragment.binding.reshapePresetLayout.setVisibility(toggle)
        fragment.binding.seekBar.setVisibility(!toggle)
    }
}
