/*
 * On each emission, picks either the preset tutorial or the preset list based on the adapter's
 * item count; the emitted value itself is never read.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.FlowCollector
import unnamed.setVisibility

private class PresetListVisibilityCollector(
    private val fragment: EPReshapeFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        applyPresetListVisibility(value)
    }

    private fun applyPresetListVisibility(toggle: Boolean) {
        // The two conditions are complementary: an itemCount of 0 or 1 shows the tutorial, and 2
        // or more shows the list.
        fragment.binding.reshapePresetTutorialLayout.setVisibility(fragment.presetAdapter.itemCount <= 1)
        fragment.binding.reshapePresetListView.setVisibility(fragment.presetAdapter.itemCount > 1)
    }
}
