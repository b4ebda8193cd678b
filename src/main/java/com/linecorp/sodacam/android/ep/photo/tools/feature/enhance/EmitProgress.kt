/*
 * Pushes a progress value into the view model's progress flow.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

suspend fun EPEnhanceViewModel.emitProgress(progress: Int) {
    progressFlow.emit(progress)
}
