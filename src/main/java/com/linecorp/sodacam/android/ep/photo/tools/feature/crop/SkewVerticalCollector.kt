/*
 * Passes each vertical skew value emitted on a flow straight to the fragment's crop view.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import kotlinx.coroutines.flow.FlowCollector

internal class SkewVerticalCollector(private val fragment: EPCropFragment) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        fragment.getBindingOf().cropView.setSkewVertical(value)
    }
}
