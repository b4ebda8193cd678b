/*
 * Shows or hides the fragment's group-correction view on each Boolean it receives, so true makes
 * the view visible and false hides it.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector

private class GroupCorrectionVisibilityCollector(
    private val fragment: EPReshapeFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        setGroupCorrectionVisible(value)
    }

    private fun setGroupCorrectionVisible(visible: Boolean) {
        // Setting isVisible to false sets the view to GONE, so it also stops taking up layout
        // space.
        fragment.getBindingOf().groupCorrection.isVisible = visible
    }
}
