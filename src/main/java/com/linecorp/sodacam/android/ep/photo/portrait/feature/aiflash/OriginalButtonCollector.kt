/*
 * Shows or hides the fragment's original button to match each collected Boolean: true makes it
 * visible, false sets it gone.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector

private class OriginalButtonCollector(private val fragment: EPAiFlashFragment) :
    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) = setOriginalButtonVisible(value)

    private fun setOriginalButtonVisible(visible: Boolean) {
        fragment.getBindingOf().btnOriginal.isVisible = visible
    }
}
