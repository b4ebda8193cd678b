/*
 * Enables or disables the redo button to match each emitted boolean, without changing its
 * visibility.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import kotlinx.coroutines.flow.FlowCollector

internal class EPRemoveUndoRedoCollector5(
    private val fragment: EPRemoveFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBindingOf().redoButton.isEnabled = value
    }
}
