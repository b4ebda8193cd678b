/*
 * Forwards each collected Boolean, unchanged and one call per value, to the fragment's
 * subscription view model as its enabled flag.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import kotlinx.coroutines.flow.FlowCollector

private class BannerEnabledCollector(private val fragment: EPAiFlashFragment) :
    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) = setBannerEnabled(value)

    private fun setBannerEnabled(enabled: Boolean) {
        fragment.subscriptionViewModel.setEnabled(enabled)
    }
}
