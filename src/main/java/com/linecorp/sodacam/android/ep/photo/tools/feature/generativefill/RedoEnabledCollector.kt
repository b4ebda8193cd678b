/*
 * Enables or disables the fragment's redo button to match each emitted Boolean, leaving its
 * visibility unchanged.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import kotlinx.coroutines.flow.FlowCollector

class RedoEnabledCollector(
    private val fragment: EPGenerativeFillFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBindingOf().redoButton.isEnabled = value
    }
}
