/*
 * Enables or disables the original button to match each emitted Boolean.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import kotlinx.coroutines.flow.FlowCollector

internal class OriginalEnabledCollector(
    private val fragment: EPFilterFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.requireBinding.originalButton.isEnabled = value
    }
}
