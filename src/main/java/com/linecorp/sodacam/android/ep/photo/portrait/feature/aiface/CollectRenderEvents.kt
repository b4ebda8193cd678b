/*
 * Collects the render-event flow through a RenderEventCollector bound to this fragment, and
 * suspends until the flow completes or is cancelled.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model.EPAiFaceRenderEvent
import kotlinx.coroutines.flow.Flow

suspend fun EPAiFaceFragment.collectRenderEvents(
    renderChannel: Flow<EPAiFaceRenderEvent>
) {
    val collector = RenderEventCollector(this)
    renderChannel.collect(collector)
}
