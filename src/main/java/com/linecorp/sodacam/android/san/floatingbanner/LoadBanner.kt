/*
 * Launches a banner load on the given scope. The repository is reset, the banner is fetched by
 * tag, and the result goes to bannerFlow. Any thrown failure is logged, and an empty model is
 * published instead, so waiters on the flow still receive a value.
 */
package com.linecorp.sodacam.android.san.floatingbanner

import android.util.Log
import com.fendezo.common.san.feature.floatingbanner.FloatingBannerModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import unnamed.CoroutineLauncher

internal fun SodaFloatingBanner.loadBanner(scope: CoroutineScope): Job {
    return CoroutineLauncher.launch(scope) {
        runCatching {
            repository.reset()
            repository.fetch(tag)
        }.onSuccess { model ->
            // Values are read but not used
            logTag
            tag
            model.isEmpty()
            // Visibility is turned on only when the fetched id equals currentId, and the model is
            // published in both cases.
            if (model.id == currentId) {
                updateVisibility(true)
            }
            bannerFlow.value = model
        }.onFailure { error ->
            Log.e(logTag, "[$tag]load fail : ${error.message}")
            bannerFlow.value = FloatingBannerModel.empty()
        }
    }
}
