/*
 * Retries enhance setup by running the model initialization again with the given save controller
 * and processor.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import unnamed.KuruEnhanceProcessor
import unnamed.PhotoSaveController

internal suspend fun EPEnhanceViewModel.retryEnhanceInit(
    photoSaveManager: PhotoSaveController,
    controller: KuruEnhanceProcessor,
) {
    initEnhanceModel(photoSaveManager, controller)
}
