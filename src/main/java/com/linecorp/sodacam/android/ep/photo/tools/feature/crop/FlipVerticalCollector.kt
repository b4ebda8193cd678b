/*
 * Applies each vertical flip flag emitted on a flow to the fragment's crop view.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import kotlinx.coroutines.flow.FlowCollector

internal class FlipVerticalCollector(private val fragment: EPCropFragment) : FlowCollector<Boolean> {
    override suspend fun emit(flip: Boolean) {
        fragment.getBindingOf().cropView.setFlipVertical(flip)
    }
}
