/*
 * Turns each layer-eraser state into the brush-mode flag on the view model that
 * getFilterViewModelOf returns.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import com.linecorp.sodacam.android.ep.photo.filter.layereraser.LayerEraserState
import kotlinx.coroutines.flow.FlowCollector

internal class LayerEraserStateCollector(
    private val fragment: EPFilterFragment,
) : FlowCollector<LayerEraserState> {
    override suspend fun emit(value: LayerEraserState) {
        // Entering brush mode sets the flag to true and exiting sets it to false; nothing else is
        // changed here.
        when (value) {
            is LayerEraserState.EnterBrushMode -> fragment.getFilterViewModelOf().setBrushMode(true)
            is LayerEraserState.ExitBrushMode -> fragment.getFilterViewModelOf().setBrushMode(false)
        }
    }
}
