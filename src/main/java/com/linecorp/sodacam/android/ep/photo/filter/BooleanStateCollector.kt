/*
 * Forwards each emitted Boolean straight to the filter view model as the brush-enabled flag.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanStateCollector(
    private val fragment: EPFilterFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.filterViewModel.setBrushEnabled(value)
    }
}
