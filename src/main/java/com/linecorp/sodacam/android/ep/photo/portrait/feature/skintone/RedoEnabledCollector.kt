/*
 * Enables or disables the fragment's redo button to match each emitted Boolean.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import kotlinx.coroutines.flow.FlowCollector

class RedoEnabledCollector(
    private val fragment: EPSkinToneFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(enabled: Boolean) {
        fragment.getBindingOf().btnRedo.isEnabled = enabled
    }
}
