/*
 * Maps each emitted Boolean onto the fragment's control container, showing it on true and setting
 * it to GONE, so it takes no layout space, on false.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class ContainerVisibilityCollector(
    private val fragment: EPGenerativeFillFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBindingOf().controlContainer.visibility = if (value) View.VISIBLE else View.GONE
    }
}
