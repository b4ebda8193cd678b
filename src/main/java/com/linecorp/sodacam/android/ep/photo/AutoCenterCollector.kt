package com.linecorp.sodacam.android.ep.photo

import com.linecorp.sodacam.android.ep.model.EPFeature
import kotlinx.coroutines.flow.FlowCollector

class AutoCenterCollector(private val fragment: EditPhotoFragment) : FlowCollector<EPFeature> {
    override suspend fun emit(value: EPFeature) {
        // Texture view auto-center mode follows the feature's useAutoCenterMode flag.
        fragment.getTextureView().setAutoCenterMode(value.useAutoCenterMode)
    }
}
