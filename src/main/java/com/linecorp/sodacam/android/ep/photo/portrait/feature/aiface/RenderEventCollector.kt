/*
 * Forwards each render event to the fragment's contents controller. Emit fetches the controller
 * anew for every event and then runs the event against it.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model.EPAiFaceRenderEvent
import kotlinx.coroutines.flow.FlowCollector

class RenderEventCollector(private val fragment: EPAiFaceFragment) : FlowCollector<EPAiFaceRenderEvent> {

    override suspend fun emit(event: EPAiFaceRenderEvent) {
        val controller = fragment.getContentsControllerOf()
        event.run(controller)
    }
}
