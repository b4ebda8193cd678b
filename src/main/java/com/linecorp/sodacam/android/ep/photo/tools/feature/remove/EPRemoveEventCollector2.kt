/*
 * Collects UI states and shows the carried error through the fragment when a state is an error;
 * any other state is ignored.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import kotlinx.coroutines.flow.FlowCollector
import unnamed.UiState

internal class EPRemoveEventCollector2(
    private val fragment: EPRemoveFragment,
) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        when (value) {
            is UiState.Error -> {
                EPRemoveFragment.showErrorOf(fragment, value.error)
            }
        }
    }
}
