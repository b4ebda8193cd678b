/*
 * Passes each collected loading flag straight to fragment.updateBadgeState, one call per emitted
 * value, with repeated values passed along too.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import kotlinx.coroutines.flow.FlowCollector

private class LoadingCollector(private val fragment: EPAiFlashFragment) :
    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) = setLoading(value)

    private fun setLoading(loading: Boolean) = fragment.updateBadgeState(loading)
}
