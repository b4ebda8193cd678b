/*
 * Animates the fragment's AI loading view from the event's start value to its end value over the
 * event's duration in milliseconds.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress

internal class AiFlashUpdateProgress(
        private val fragment: EPAiFlashFragment,
        private val param: AsyncUpdateProgress
) {
    suspend fun updateProgress() {
        // When nullableBinding returns null, the call returns and the progress update is dropped
        // rather than held for later.
        val binding = fragment.nullableBinding() ?: return
        binding.viewAiLoading.animateProgress(param.start, param.end, param.durationMillis)
    }
}
