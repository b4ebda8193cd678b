/*
 * Forwards each emitted Boolean to the fragment's applySeekBarToggle, which receives it as the
 * seek bar's visibility flag.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.FlowCollector

private class SeekBarToggleCollector(
    private val fragment: EPReshapeFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        applyToggle(value)
    }

    private fun applyToggle(visible: Boolean) {
        fragment.applySeekBarToggle(visible)
    }
}
