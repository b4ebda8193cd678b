/*
 * Derives the AI hair screen's visibility states from the subscription flag and the hair view
 * model's content, selection, values and completion map. The sample state is built first, and each
 * of the four visibility flags combines it with further flows. Every flow is made hot with stateIn
 * in viewModelScope, started eagerly, so it computes from creation and holds its latest value,
 * beginning at NoSample or false. The companion factory builds this class around view models that
 * already exist.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder

import com.linecorp.sodacam.android.ep.photo.EPSubscriptionViewModel

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

import unnamed.SampleState

class EPAiHairPageViewModel(
    subscriptionViewModel: EPSubscriptionViewModel,
    viewModel: EPAiHairViewModel
) : ViewModel() {
    /**
     * Kept as a field because the event accessors below cannot reach the constructor parameter.
     */
    private val aiHairViewModel = viewModel

    // A non-free item without a subscription is shown as a sample.
    val page: StateFlow<SampleState> = combine(
        subscriptionViewModel.subscriptionFlow,
        viewModel.contentFlow
    ) { isSubscribed, content ->
        if (!content.isEmpty && !isSubscribed) SampleState.Sample(content) else SampleState.NoSample
    }.stateIn(viewModelScope, SharingStarted.Eagerly, SampleState.NoSample)

    /**
     * True only when isNone holds, the value is adjustable and the map marks its id true; a
     * missing id counts as not done, since null == true is false.
     */
    val isSeekBarVisible: StateFlow<Boolean> = combine(
        page,
        viewModel.valuesFlow,
        viewModel.sharedEventFlow
    ) { state, value, results ->
        state.isNone && value.isAdjustable && results[value.id] == true
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Shown for any sample, otherwise only for a finished non-original item: NoSample with item 5
     * mapped true gives true, and the original item gives false.
     */
    val isOriginalVisible: StateFlow<Boolean> = combine(
        page,
        viewModel.selectedItemFlow,
        viewModel.sharedEventFlow
    ) { state, item, results ->
        state.isSample || (!item.isOriginal && results[item.id] == true)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Same non-sample condition as the original button, but a sample hides the brush button
     * instead of showing it.
     */
    val isBrushBtnVisible: StateFlow<Boolean> = combine(
        page,
        viewModel.selectedItemFlow,
        viewModel.sharedEventFlow
    ) { state, item, results ->
        !state.isSample && !item.isOriginal && results[item.id] == true
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Reads the selected category rather than the completion map, so it can show before any result
     * finishes.
     */
    val isVipBannerVisible: StateFlow<Boolean> = combine(
        page,
        viewModel.selectedItemFlow,
        viewModel.selectedCategoryFlow
    ) { state, item, categorySelected ->
        state.isSample && item.isVip && categorySelected.isEmpty()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /* The AI hair screen's names */

    fun pageState(): StateFlow<SampleState> = page

    /**
     * These accessors return the property's own flow instances, so collectors of either see the
     * same values.
     */
    fun seekBarState(): StateFlow<Boolean> = isSeekBarVisible

    fun originalButtonEvent(): StateFlow<Boolean> = isOriginalVisible

    /** Emits when an item's result completes (the completion map changes). */
    fun progressEvent(): Flow<*> = aiHairViewModel.sharedEventFlow

    /** Whether the brush (eraser) fragment shows: the brush mode. */
    fun brushFragmentEvent(): Flow<Boolean> = aiHairViewModel.getBrushModeStateFlow()


    companion object {
        // Every view model the factory creates wraps the same two view models passed in here.
        fun createFactory(
            subscriptionViewModel: EPSubscriptionViewModel,
            viewModel: EPAiHairViewModel
        ): ViewModelProvider.Factory {
            val builder = InitializerViewModelFactoryBuilder()
            builder.addInitializer(EPAiHairPageViewModel::class) {
                EPAiHairPageViewModel(subscriptionViewModel, viewModel)
            }
            return builder.build()
        }
    }
}
