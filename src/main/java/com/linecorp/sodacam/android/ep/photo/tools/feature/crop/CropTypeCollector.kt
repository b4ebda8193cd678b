/*
 * Pushes each crop type emitted on a flow straight into the fragment's crop view, with no
 * filtering of repeated values.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropType
import kotlinx.coroutines.flow.FlowCollector

internal class CropTypeCollector(private val fragment: EPCropFragment) : FlowCollector<EPCropType> {
    override suspend fun emit(type: EPCropType) {
        fragment.getBindingOf().cropView.setCropType(type)
    }
}
