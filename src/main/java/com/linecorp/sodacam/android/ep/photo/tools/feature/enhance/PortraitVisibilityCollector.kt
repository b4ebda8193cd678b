package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class PortraitVisibilityCollector(
    private val fragment: EPEnhanceFragment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = updateButtonVisibility(value)

    private fun updateButtonVisibility(visible: Boolean) {
        // GONE, not INVISIBLE, so hidden buttons take no layout space; both buttons always share
        // one visibility.
        val visibility = if (visible) View.VISIBLE else View.GONE
        fragment.getBindingOf().btnPortrait.visibility = visibility
        fragment.getBindingOf().btnBackground.visibility = visibility
    }
}
