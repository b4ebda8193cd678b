/*
 * Picks the original bitmap when isOriginal is true, and otherwise the cached bitmap for the
 * selected AI-face id. It replaces the contents bitmap only if that bitmap is non-null and the
 * scope is still active after loading.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.EPAiFaceTempFileHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun EPAiFaceFragment.loadOriginalOrBytePlus(isOriginal: Boolean, scope: CoroutineScope) {
    val bitmap = if (!isOriginal) {
        EPAiFaceTempFileHelper.getAiFaceCacheBitmap(aiFaceId = viewModel.selectedAiFaceState.value.id)
    } else {
        EPAiFaceTempFileHelper.getOriginalBitmap()
    }

    if (scope.isActive) {
        bitmap?.let { contentsController.replaceBitmap(it) }
    }
}
