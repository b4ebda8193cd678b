/*
 * Shows the original button when the emitted value is true and removes it from layout when false.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class OriginalVisibilityCollector(
    private val fragment: EPFilterFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.requireBinding.originalButton.visibility = if (value) View.VISIBLE else View.GONE
    }
}
