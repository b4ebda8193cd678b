/*
 * Routes each generative-fill event to the matching fragment handler: starting loading, hiding AI
 * loading, syncing the seek bar, or handling success or an error.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import kotlinx.coroutines.flow.FlowCollector
import unnamed.GenerativeFillEvent

class GenerativeFillEventCollector(
    private val fragment: EPGenerativeFillFragment,
) : FlowCollector<GenerativeFillEvent> {
    override suspend fun emit(value: GenerativeFillEvent) {
        // Only Success and Error carry a payload, which is passed through unchanged in value; the
        // other three branches call their handler with no arguments.
        when (value) {
            is GenerativeFillEvent.Loading -> fragment.startLoadingFor()
            is GenerativeFillEvent.HideAiLoading -> fragment.hideAiLoadingFor()
            is GenerativeFillEvent.SyncSeekBar -> fragment.syncSeekBar()
            is GenerativeFillEvent.Success ->
                fragment.handleSuccessFor(
                    value.value
                )
            is GenerativeFillEvent.Error -> fragment.handleErrorFor(
                value.value
            )
        }
    }
}
