/*
 * Sends each (action, tag) pair to the fragment's progress start, stop or update handler.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressEventCollector(
    private val fragment: EPFilterFragment,
) : FlowCollector<Pair<String, String>> {
    override suspend fun emit(value: Pair<String, String>) {
        val (action, tag) = value
        // The action must match one of the three strings exactly. Any other action is ignored, and
        // the tag is passed through unchanged.
        when (action) {
            "Async.ShowProgress" -> fragment.invokeStartProgress(tag)
            "Async.HideProgress" -> fragment.invokeStopProgress(tag)
            "Async.UpdateProgress" -> fragment.invokeUpdateProgress(tag)
        }
    }
}
