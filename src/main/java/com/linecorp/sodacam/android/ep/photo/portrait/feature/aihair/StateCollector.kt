package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairState
import kotlinx.coroutines.flow.FlowCollector

/**
 * A single shared instance with no fragment reference, so it touches no views.
 */
object StateCollector : FlowCollector<EPAiHairState> {
    // Collects the state without reacting to it.
    override suspend fun emit(value: EPAiHairState) {
    }
}
