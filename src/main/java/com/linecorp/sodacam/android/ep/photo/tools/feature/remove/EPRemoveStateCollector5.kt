/*
 * Forwards each emitted pair of strings to the fragment's simple event listener, passing the first
 * and second elements as dispatch's two arguments.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import kotlinx.coroutines.flow.FlowCollector

internal class EPRemoveStateCollector5(
    private val fragment: EPRemoveFragment,
) : FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        EPRemoveFragment.getSimpleEventListenerOf(fragment).dispatch(
            value.first,
            value.second
        )
    }
}
