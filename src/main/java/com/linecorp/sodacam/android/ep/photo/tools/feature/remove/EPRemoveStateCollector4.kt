/*
 * Shows the AI new icon when the emitted flag is true and hides it when the flag is false.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector

internal class EPRemoveStateCollector4(
    private val fragment: EPRemoveFragment,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.getBindingOf().iconAiNew.isVisible = value
    }
}
