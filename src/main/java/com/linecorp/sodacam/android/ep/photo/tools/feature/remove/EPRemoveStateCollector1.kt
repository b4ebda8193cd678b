/*
 * Sets each emitted scale on the preview handler, then reads the preview's brush size and passes
 * it to the glass UI handler.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import kotlinx.coroutines.flow.FlowCollector

internal class EPRemoveStateCollector1(
    private val fragment: EPRemoveFragment,
) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        EPRemoveFragment.getPreviewHandlerOf(fragment).setBrushScale(value)
        EPRemoveFragment.getGlassUiHandlerOf(fragment).updateBrushSize(
            EPRemoveFragment.getPreviewHandlerOf(fragment).getBrushSize()
        )
    }
}
