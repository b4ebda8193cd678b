/*
 * Turns subscription status and the AI face view model's flows into page mode and visibility
 * flags. Each flag combines pageState with selection, slider or completion state. All flows are
 * started eagerly in viewModelScope, beginning from NoneState or false.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.photo.EPSubscriptionViewModel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import unnamed.SampleState2 as SampleState

internal class EPAiFacePageViewModel(
    subscriptionViewModel: EPSubscriptionViewModel,
    viewModel: EPAiFaceViewModel
) : ViewModel() {

    // The sample page is shown only to non-subscribers while render info is present.
    val pageState: StateFlow<SampleState> = combine(
        subscriptionViewModel.subscriptionFlow,
        viewModel.renderInfoFlow
    ) { subscribed, renderInfo ->
        if (!renderInfo.isEmpty && !subscribed) {
            SampleState.Sample(renderInfo)
        } else {
            SampleState.NoneState
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, SampleState.NoneState)

    /**
     * True only outside sample mode, when the slider set is enabled and its id maps to true in the
     * completion map. A missing id counts as incomplete.
     */
    private val seekBarVisible = combine(
        pageState,
        viewModel.sliderSetFlow,
        viewModel.completionFlow
    ) { pageState, sliderSet, completionMap ->
        pageState.isNone && sliderSet.isEnabled && completionMap[sliderSet.id] == true
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Sample mode always shows it. Otherwise a completed non-original selection shows it, while an
     * unfinished one or the original does not.
     */
    val originalVisible = combine(
        pageState,
        viewModel.selectedAiFaceState,
        viewModel.completionFlow
    ) { pageState, selectedItem, completionMap ->
        pageState.isSample || (!selectedItem.isOriginal && completionMap[selectedItem.id] == true)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Requires both the sample page and a VIP selection.
     */
    val vipBannerVisible = combine(
        pageState,
        viewModel.selectedAiFaceState,
    ) { pageState, selectedItem ->
        pageState.isSample && selectedItem.isVip
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /* The AI face screen's names */

    val vipBannerEvent: StateFlow<Boolean> get() = vipBannerVisible

    val originalEvent: StateFlow<Boolean> get() = originalVisible

    companion object {
        /**
         * Builds a factory whose initializer creates a new instance from the two given view models
         * whenever the provider asks it for one.
         */
        fun createFactory(
            subscriptionViewModel: EPSubscriptionViewModel,
            viewModel: EPAiFaceViewModel
        ) =
            viewModelFactory {
                initializer {
                    EPAiFacePageViewModel(subscriptionViewModel, viewModel)
                }
            }
    }

}
