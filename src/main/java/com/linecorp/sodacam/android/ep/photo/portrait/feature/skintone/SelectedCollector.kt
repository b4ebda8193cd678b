/*
 * Marks the fragment's erase button selected or unselected for each emitted Boolean, leaving its
 * visibility as it is.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import kotlinx.coroutines.flow.FlowCollector

class SelectedCollector(
    private val fragment: EPSkinToneFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(selected: Boolean) {
        fragment.getBindingOf().eraseBtn.setSelected(selected)
    }
}
