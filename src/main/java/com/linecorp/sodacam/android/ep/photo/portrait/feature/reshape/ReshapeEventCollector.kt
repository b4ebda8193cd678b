/*
 * Applies each emitted edit action to the fragment's edit controller; what the action does with
 * the controller is up to the action itself.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.FlowCollector
import unnamed.EditAction

private class ReshapeEventCollector(
    private val fragment: EPReshapeFragment,
) : FlowCollector<EditAction> {

    override suspend fun emit(value: EditAction) {
        applyEvent(value)
    }

    private suspend fun applyEvent(event: EditAction) {
        // Because this call suspends, the emission does not finish until the action has finished.
        event.apply(fragment.editController)
    }
}
