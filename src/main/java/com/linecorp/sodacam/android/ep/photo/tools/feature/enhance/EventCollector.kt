/*
 * Routes each handling result collected from a flow to the matching static handler on the enhance
 * fragment, with one branch per result kind.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import kotlinx.coroutines.flow.FlowCollector
import unnamed.HandleResult

internal class EventCollector(
    private val fragment: EPEnhanceFragment
) : FlowCollector<HandleResult> {
    override suspend fun emit(value: HandleResult) = handleEvent(value)

    private suspend fun handleEvent(event: HandleResult) {
        // Both success kinds pass their result and reset-diff flag, a cache hit passes only its
        // result to image display, and an error passes only the error.
        when (event) {
            is HandleResult.HandleSuccess -> {
                event.result
                EPEnhanceFragment.handleSuccessOf(fragment, event.result, event.resetDiff)
            }
            is HandleResult.HandleSuccessV2 -> {
                EPEnhanceFragment.showFile(fragment, event.result, event.resetDiff)
            }
            is HandleResult.HandleError -> {
                EPEnhanceFragment.showErrorOf(fragment, event.error)
            }
            is HandleResult.HandleCache -> {
                EPEnhanceFragment.showImageOf(fragment, event.result)
            }
        }
    }

}
