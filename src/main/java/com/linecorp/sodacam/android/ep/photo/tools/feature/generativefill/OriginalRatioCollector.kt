/*
 * Applies each emitted original-ratio state to the expansion view, passing its ratio and its
 * locked flag together in one call.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import kotlinx.coroutines.flow.FlowCollector
import unnamed.OriginalRatioState

class OriginalRatioCollector(
    private val fragment: EPGenerativeFillFragment,
) : FlowCollector<OriginalRatioState> {
    override suspend fun emit(value: OriginalRatioState) {
        fragment.getBindingOf().expansionView.setOriginalRatio(value.ratio, value.locked)
    }
}
