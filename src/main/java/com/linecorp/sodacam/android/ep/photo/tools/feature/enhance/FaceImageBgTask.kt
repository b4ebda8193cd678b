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
        // Saves the face under the result's face model and index; without a result there is none.
        EPEnhanceTempFileHelper.saveFace(result ?: return, index, bitmap)
    }
}
