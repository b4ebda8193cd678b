/*
 * Applies the state carried by each Update event from a flow to the fragment's focus; no other
 * event kind is handled here.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.crop

import kotlinx.coroutines.flow.FlowCollector
import unnamed.AngleEvent as CropEvent

internal class CollectEventCollector(private val fragment: EPCropFragment) : FlowCollector<CropEvent> {
    override suspend fun emit(event: CropEvent) {
        when (event) {
            is CropEvent.Update -> {
                EPCropFragment.applyFocusTo(fragment, event.state)
            }
        }
    }
}
