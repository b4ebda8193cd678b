/*
 * Shows btnOriginal when the collected value is true and removes it from layout with GONE
 * otherwise.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class OriginalButtonCollector(
    private val fragment: EPAiHairFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Reads the binding through getBindingOf rather than the binding property.
        fragment.getBindingOf().btnOriginal.visibility = if (value) View.VISIBLE else View.GONE
    }
}
