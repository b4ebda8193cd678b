/*
 * Reacts to each emitted crop page by enabling the crop view's frame only on CROP, then passing
 * the page on to the fragment.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import com.linecorp.sodacam.android.ep.photo.tools.feature.crop.model.EPCropPage
import kotlinx.coroutines.flow.FlowCollector

internal class PageCollector(private val fragment: EPCropFragment) : FlowCollector<EPCropPage> {

    override suspend fun emit(value: EPCropPage) {
        fragment.getBindingOf().cropView.setEnableFrame(value.isCrop)
        fragment.onPageChanged(value)
    }

}
