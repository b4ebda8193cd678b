/*
 * Collects a Boolean flow and shows or hides the fragment's seek bar to match each emitted value.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class SeekBarVisibilityCollector(
    private val fragment: EPReshapeFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        updateVisibility(value)
    }

    private fun updateVisibility(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar gives up its layout space.
        fragment.getBindingOf().seekBar.visibility = if (show) View.VISIBLE else View.GONE
    }
}
