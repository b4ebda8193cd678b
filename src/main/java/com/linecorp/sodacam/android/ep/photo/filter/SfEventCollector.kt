/*
 * Each render event runs its own handle method against the fragment's controller; this collector
 * adds no logic.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import kotlinx.coroutines.flow.FlowCollector
import unnamed.FilterRenderEvent as SfEvent

internal class SfEventCollector(
    private val fragment: EPFilterFragment,
) : FlowCollector<SfEvent> {
    override suspend fun emit(value: SfEvent) {
        value.handle(fragment.controller)
    }
}
