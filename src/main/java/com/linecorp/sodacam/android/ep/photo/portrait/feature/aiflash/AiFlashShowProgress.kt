/*
 * Shows the fragment's AI loading view, then tells the fragment's controller that progress is
 * visible.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

internal class AiFlashShowProgress(
        private val fragment: EPAiFlashFragment) {
    suspend fun showProgress() {
        // When nullableBinding returns null, nothing is shown and the controller is not notified.
        val binding = fragment.nullableBinding() ?: return
        binding.viewAiLoading.show()
        fragment.getControllerOf().notifyProgressShown()
    }
}
