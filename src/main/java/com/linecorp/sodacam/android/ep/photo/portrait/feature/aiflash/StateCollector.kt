/*
 * Maps each collected state onto the fragment's loading view and progress view. Compare preview
 * and every unlisted state hide loading and reset progress; generating hides loading and shows a
 * step label; success completes progress; loading only shows the loading view.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashState
import com.fendezo.soda.android.R
import kotlinx.coroutines.flow.FlowCollector

private class StateCollector(private val fragment: EPAiFlashFragment) :
    FlowCollector<EPAiFlashState> {

    override suspend fun emit(value: EPAiFlashState) = applyState(value)

    private fun applyState(state: EPAiFlashState) {
        when (state) {
            EPAiFlashState.COMPARE_PREVIEW -> {
                fragment.binding.loadingView.hide()
                fragment.binding.progressView.reset()
            }
            EPAiFlashState.GENERATING -> {
                fragment.binding.loadingView.hide()
                fragment.binding.progressView.showStep(R.string.edit_ai_procession_step1_2)
            }
            // Success only completes the progress view and leaves the loading view as it was.
            EPAiFlashState.SUCCESS -> {
                fragment.binding.progressView.complete()
            }
            EPAiFlashState.LOADING -> {
                fragment.binding.loadingView.show()
            }
            else -> {
                fragment.binding.loadingView.hide()
                fragment.binding.progressView.reset()
                // Failed states also set progress to 0 after the reset.
                if (state.isFailed) {
                    fragment.binding.progressView.progress = 0
                }
            }
        }
    }
}
