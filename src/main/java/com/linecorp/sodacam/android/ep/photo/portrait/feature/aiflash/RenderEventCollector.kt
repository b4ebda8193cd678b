package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashRenderEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each render event to the fragment's controller, in the order the events are emitted.
 */
private class RenderEventCollector(private val fragment: EPAiFlashFragment) :
    FlowCollector<EPAiFlashRenderEvent> {

    override suspend fun emit(value: EPAiFlashRenderEvent) = sendRenderEvent(value)

    /**
     * fragment.getControllerOf() is read for every event, not captured when the collector is built.
     */
    private suspend fun sendRenderEvent(event: EPAiFlashRenderEvent) =
        event.request(fragment.getControllerOf())
}
