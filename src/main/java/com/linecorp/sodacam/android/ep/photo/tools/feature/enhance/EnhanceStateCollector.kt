package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import androidx.core.view.isVisible
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceState
import kotlinx.coroutines.flow.FlowCollector

internal class EnhanceStateCollector(
    private val fragment: EPEnhanceFragment
) : FlowCollector<EPEnhanceState> {
    override suspend fun emit(value: EPEnhanceState) = updateState(value)

    private fun updateState(state: EPEnhanceState) {
        // Content is shown only on success and hidden during loading and failure.
        fragment.getBindingOf().containerContent.isVisible = state.isSuccess
        // Loading wins if both flags are set; a state that is neither loading nor success resets
        // the loading view.
        when {
            state.isLoading -> fragment.getBindingOf().viewAiLoading.startLoading()
            state.isSuccess -> fragment.getBindingOf().viewAiLoading.completeLoading()
            else -> fragment.getBindingOf().viewAiLoading.resetLoading()
        }
    }
}
