/*
 * Passes each emitted Boolean straight to the fragment's view model as its secondary flag.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import kotlinx.coroutines.flow.FlowCollector

class SecondaryFlagCollector(
    private val fragment: EPSkinToneFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getViewModelOf().setSecondaryFlag(value)
    }
}
