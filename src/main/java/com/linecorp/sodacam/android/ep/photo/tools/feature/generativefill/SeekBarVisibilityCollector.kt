/*
 * Shows the fragment's seek bar on true and sets it to GONE, removing it from layout, on false.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class SeekBarVisibilityCollector(
    private val fragment: EPGenerativeFillFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBindingOf().seekBar.visibility = if (value) View.VISIBLE else View.GONE
    }
}
