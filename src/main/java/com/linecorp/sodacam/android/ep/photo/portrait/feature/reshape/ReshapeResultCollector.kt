/*
 * Handles reshape results by passing the value carried by a Changed result to the fragment's
 * applyResultValue.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import kotlinx.coroutines.flow.FlowCollector
import unnamed.ReshapeResult

private class ReshapeResultCollector(
    private val fragment: EPReshapeFragment,
) : FlowCollector<ReshapeResult> {

    override suspend fun emit(value: ReshapeResult) {
        handleResult(value)
    }

    private fun handleResult(result: ReshapeResult) {
        when (result) {
            is ReshapeResult.Changed -> fragment.applyResultValue(result.value)
        }
    }
}
