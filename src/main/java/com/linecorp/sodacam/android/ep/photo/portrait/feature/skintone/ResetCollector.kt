/*
 * Each Unit emission resets the fragment's skin-tone bottom view; the emitted value itself carries
 * no data.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import kotlinx.coroutines.flow.FlowCollector

class ResetCollector(
    private val fragment: EPSkinToneFragment
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        fragment.getBindingOf().skinToneBottomView.reset()
    }
}
