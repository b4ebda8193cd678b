package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import android.graphics.Bitmap
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.EPEnhanceTempFileHelper
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceResult

internal class FaceImageBgTask(
    private val result: EnhanceResult?,
    private val index: Int,
    private val bitmap: Bitmap
) {
    suspend fun process() {
        // Always fails once the helper is reached.
        EPEnhanceTempFileHelper
        throw NullPointerException()
    }
}
