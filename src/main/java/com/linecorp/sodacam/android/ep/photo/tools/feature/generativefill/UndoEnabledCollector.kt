/*
 * Enables or disables the fragment's undo button to match each emitted Boolean, leaving its
 * visibility unchanged.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import kotlinx.coroutines.flow.FlowCollector

class UndoEnabledCollector(
    private val fragment: EPGenerativeFillFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBindingOf().undoButton.isEnabled = value
    }
}
