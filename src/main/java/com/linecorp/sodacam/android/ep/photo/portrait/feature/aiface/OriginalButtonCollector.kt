package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector

/**
 * UI state collector for original button.
 * 
 * Responsible for showing/hiding original button.
 */
class OriginalButtonCollector(private val fragment: EPAiFaceFragment) : FlowCollector<Boolean> {

    override suspend fun emit(hasSelection: Boolean) {
        // The button shows only while something is selected; isVisible false sets it to GONE.
        fragment.getBindingOf().btnOriginal.isVisible = hasSelection
    }
}
