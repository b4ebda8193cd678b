/*
 * Forwards each emitted Boolean, unchanged, to the fragment's view model as its primary flag.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.skintone

import kotlinx.coroutines.flow.FlowCollector

class PrimaryFlagCollector(
    private val fragment: EPSkinToneFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getViewModelOf().setPrimaryFlag(value)
    }
}
