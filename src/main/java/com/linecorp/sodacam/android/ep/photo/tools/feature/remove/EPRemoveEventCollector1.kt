/*
 * Collects edit actions from a flow and applies each one to the controller the fragment exposes.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import kotlinx.coroutines.flow.FlowCollector
import unnamed.EditAction

internal class EPRemoveEventCollector1(
    private val fragment: EPRemoveFragment,
) : FlowCollector<EditAction> {
    override suspend fun emit(value: EditAction) {
        value.apply(EPRemoveFragment.getControllerOf(fragment))
    }
}
