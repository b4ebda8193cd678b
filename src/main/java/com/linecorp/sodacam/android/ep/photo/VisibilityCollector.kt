/*
 * Applies each Boolean the flow emits to the view's visibility: true shows it, false makes it
 * INVISIBLE.
 */
package com.linecorp.sodacam.android.ep.photo

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class VisibilityCollector(private val view: View) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateVisibility(value)
    }

    private fun updateVisibility(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the view's space in the layout, so hiding it does not
        // shift its neighbours.
        val normalState = when {
            visible -> View.VISIBLE
            else -> View.INVISIBLE
        }
        view.visibility = normalState
    }
}
