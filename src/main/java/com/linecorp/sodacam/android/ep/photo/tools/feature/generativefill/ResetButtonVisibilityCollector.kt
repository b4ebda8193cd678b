/*
 * Shows the fragment's reset button when true is emitted and sets it to GONE, freeing its layout
 * space, when false.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class ResetButtonVisibilityCollector(
    private val fragment: EPGenerativeFillFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val visible = value
        fragment.getBindingOf().resetButton.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
