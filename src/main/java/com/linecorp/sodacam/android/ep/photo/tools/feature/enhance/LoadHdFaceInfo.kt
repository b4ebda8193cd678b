/*
 * Reads model info for a file, crops faces from the original bitmap at that scale and crop size,
 * and saves the first face image. It then completes the deferred with the info and the face
 * positions, or with two nulls on any failure.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import android.graphics.Bitmap
import com.linecorp.sodacam.android.edit.enhance.api.model.EnhanceModelInfo
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.EPEnhanceTempFileHelper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.rx2.await
import unnamed.KuruEnhanceProcessor

internal suspend fun EPEnhanceViewModel.loadHdFaceInfo(
    firstFilePath: String,
    controller: KuruEnhanceProcessor,
    originalBitmap: Bitmap,
    resultDeferred: CompletableDeferred<Pair<EnhanceModelInfo?, List<FloatArray>?>>
) {
    var hdFacePosList: List<FloatArray>? = null
    var enhanceModelInfo: EnhanceModelInfo? = null
    try {
        enhanceModelInfo = getFileInfo(firstFilePath)
        // Null entries are dropped from the positions; for example, [(f1, p1), null] yields
        // positions [p1].
        val facePosList = controller.cropFacesAsync(originalBitmap, enhanceModelInfo.scale, enhanceModelInfo.cropSize)
            .await()
            .also { hdFacePosList = it.mapNotNull { pair -> pair?.second } }
        // 保存第一张脸的原始脸图像
        facePosList.getOrNull(0)?.let { pair ->
            EPEnhanceTempFileHelper.saveHDFaceOriginalFaceBitmap(targetFacePos = 0, face = pair?.first)
        }
        resultDeferred.complete(Pair(enhanceModelInfo, hdFacePosList))
    } catch (e: Exception) {
        // A cancellation exception is an Exception too, so it is also caught here and waiters
        // still resume with nulls.
        resultDeferred.complete(Pair(null, null))
    }
}
