/*
 * Passes each rotation value emitted on a flow to the crop view's rotateImage.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import kotlinx.coroutines.flow.FlowCollector

internal class RotateCollector(private val fragment: EPCropFragment) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        fragment.getBindingOf().cropView.rotateImage(value)
    }
}
