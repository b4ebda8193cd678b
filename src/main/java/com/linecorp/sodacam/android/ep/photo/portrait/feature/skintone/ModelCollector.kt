/*
 * For each emitted SkinToneModel, applies the model to the fragment's controller and then asks
 * that same controller to render.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import kotlinx.coroutines.flow.FlowCollector
import unnamed.SkinToneModel

class ModelCollector(
    private val fragment: EPSkinToneFragment
) : FlowCollector<SkinToneModel> {
    override suspend fun emit(model: SkinToneModel) {
        model.applyTo(fragment.getControllerOf())
        // Rendering runs after applyTo so the drawn content reflects the model just applied.
        fragment.getControllerOf().renderContent()
    }
}
