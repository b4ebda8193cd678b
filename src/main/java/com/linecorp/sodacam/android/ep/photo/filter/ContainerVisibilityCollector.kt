/*
 * Switches the filter screen between its normal controls and layer-eraser mode from each emitted
 * Boolean.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class ContainerVisibilityCollector(
    private val fragment: EPFilterFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The three containers use the inverse of the value, so true hides them while the eraser
        // is shown and the page view model enters eraser mode.
        fragment.requireBinding.controlContainer.visibility = if (value.not()) View.VISIBLE else View.GONE
        fragment.requireBinding.bannerContainer.visibility = if (value.not()) View.VISIBLE else View.GONE
        fragment.requireBinding.featureContainer.visibility = if (value.not()) View.VISIBLE else View.GONE
        fragment.setEraserVisible(value)
        fragment.pageViewModel.setLayerEraserMode(value)
    }
}
