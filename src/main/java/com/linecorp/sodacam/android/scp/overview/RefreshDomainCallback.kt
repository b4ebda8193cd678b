/*
 * Applies a successful overview response to ScpDomainHelper, then runs the optional completion.
 */
package com.linecorp.sodacam.android.scp.overview

import retrofit2.Response as k94

class RefreshDomainCallback(
        private val scpDomainHelper: ScpDomainHelper,
        private val completeRunnable: Runnable?) : (k94<ScpResultContainer<ScpOverviewJson>>) -> Unit {
    override fun invoke(response: k94<ScpResultContainer<ScpOverviewJson>>) {
        val container = response.body()
        val cdnUrl = container?.result?.domains?.cdnPrefix
        // An empty prefix still passes here, while a missing prefix skips both the update and the
        // completion.
        cdnUrl?.let {
            scpDomainHelper.updateCdn(it)
            completeRunnable?.run()
        }

    }
}
