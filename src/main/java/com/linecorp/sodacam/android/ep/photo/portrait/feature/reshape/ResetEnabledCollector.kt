/*
 * Enables or disables the fragment's reset button from each emitted Boolean, reaching the button
 * through getBindingOf().
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.FlowCollector

private class ResetEnabledCollector(
    private val fragment: EPReshapeFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        setResetEnabled(value)
    }

    private fun setResetEnabled(enabled: Boolean) {
        fragment.getBindingOf().resetButton.isEnabled = enabled
    }
}
