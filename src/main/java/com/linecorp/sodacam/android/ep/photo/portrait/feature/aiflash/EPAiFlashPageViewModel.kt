/*
 * Derives the AI flash page's UI state by combining the subscription flag with the AI flash view
 * model's render status, remaining free uses, render info, sticker and state flows. The page flow
 * is computed first and feeds the banner, seek bar and original-visibility flows. Each stateIn
 * flow starts collecting eagerly in viewModelScope as soon as the view model exists, starting from
 * NoSample or false. vipBannerText is not converted with stateIn, so it stays cold and resolves
 * its strings separately for each collector.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.photo.EPSubscriptionViewModel
import com.fendezo.soda.android.R
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import unnamed.SampleState as PageState
import unnamed.ResourceUtils

class EPAiFlashPageViewModel(
    subscriptionViewModel: EPSubscriptionViewModel,
    viewModel: EPAiFlashViewModel
) : ViewModel() {

    companion object {

        /**
         * The initializer builds the page view model from the two captured view models, so they
         * must exist before this factory is used.
         */
        fun createFactory(
            subscriptionViewModel: EPSubscriptionViewModel,
            viewModel: EPAiFlashViewModel
        ): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer { EPAiFlashPageViewModel(subscriptionViewModel, viewModel) }
            }
        }
    }

    // The sample page is shown only when not subscribed, the status is not empty and no free uses remain
    val page = combine(
        subscriptionViewModel.subscriptionFlow,
        viewModel.renderStatus,
        viewModel.remainingFlow
    ) { isSubscribed, sampleStatus, remaining ->
        when {
            // Worked cases: subscribed gives NoSample whatever remains; unsubscribed with a
            // non-empty status and 2 uses left gives NoSample; the same with 0 left gives Sample
            // carrying that status.
            sampleStatus.isEmpty || isSubscribed -> PageState.NoSample
            remaining > 0 -> PageState.NoSample
            else -> PageState.Sample(sampleStatus)
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PageState.NoSample)

    /**
     * True only for an unsubscribed user with ready render info, and then either when the sample
     * page is showing or when free uses remain and the state is success; for example 3 uses left
     * with success shows it, while 0 left and no sample page hides it.
     */
    val isVipBannerVisible = combine(
        page,
        subscriptionViewModel.subscriptionFlow,
        viewModel.renderInfo,
        viewModel.remainingFlow,
        viewModel.stateFlow,
    ) { page, isSubscribed, renderInfo, remaining, state ->
        !isSubscribed && renderInfo.isReady && (page.isSample || remaining > 0 && state.isSuccess)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // Banner message and button label; the unlock banner is used while free uses remain
    val vipBannerText = combine(
        page,
        viewModel.remainingFlow,
    ) { page, remaining ->
        when {
            page.isSample -> Pair(
                ResourceUtils.getString(R.string.subscription_effect_sample_banner),
                ResourceUtils.getString(R.string.subscription_effect_sample_banner_btn)
            )

            // The remaining count is the format argument, so 2 left is inserted into the unlock
            // text.
            remaining > 0 -> Pair(
                ResourceUtils.getString(R.string.edit_aiflash_unlock_banner, remaining),
                ResourceUtils.getString(R.string.edit_aiflash_unlock_banner_btn)
            )

            else -> Pair(
                ResourceUtils.getString(R.string.subscription_effect_sample_banner),
                ResourceUtils.getString(R.string.subscription_effect_sample_banner_btn)
            )
        }
    }

    /**
     * Any sample page hides the seek bar; it also waits until the sticker stops rendering and the
     * state is success.
     */
    val isSeekBarVisible = combine(page, viewModel.sticker, viewModel.stateFlow) { page, sticker, state ->
            page.isNone && sticker.isRendering.not() && state.isSuccess
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Because && binds tighter than ||, a sample page alone makes this true, and otherwise it
     * needs a sticker that is not rendering and a success state.
     */
    val isOriginalVisible = combine(page, viewModel.sticker, viewModel.stateFlow) { page, sticker, state ->
        page.isSample || sticker.isRendering.not() && state.isSuccess
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
}
