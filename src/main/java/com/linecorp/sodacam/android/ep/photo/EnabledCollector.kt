/*
 * Applies each Boolean the flow emits to the view's enabled state.
 */
package com.linecorp.sodacam.android.ep.photo

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class EnabledCollector(private val view: View) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateEnabled(value)
    }

    private fun updateEnabled(visible: Boolean) {
        view.isEnabled = visible
    }
}
