/*
 * Forwards each emitted progress value to the fragment's AI loading view.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingProgressCollector(
    private val fragment: EPEnhanceFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) = updateProgress(value)

    private fun updateProgress(progress: Int) {
        // Values that arrive while the loading view is not visible are dropped, so only a shown
        // indicator is updated.
        if (fragment.getBindingOf().viewAiLoading.visibility == View.VISIBLE) {
            fragment.getBindingOf().viewAiLoading.setProgress(progress)
        }
    }
}
