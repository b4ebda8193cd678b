/*
 * Collects render events and passes the fragment's controller to each one's render, the same step
 * renderEventAction performs for a single event.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairRenderEvent
import kotlinx.coroutines.flow.FlowCollector

class RenderEventCollector(
    private val fragment: EPAiHairFragment
) : FlowCollector<EPAiHairRenderEvent> {
    override suspend fun emit(value: EPAiHairRenderEvent) {
        value.render(fragment.controller)
    }
}
