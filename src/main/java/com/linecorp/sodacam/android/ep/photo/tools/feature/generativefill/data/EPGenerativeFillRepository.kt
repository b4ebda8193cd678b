/*
 * Runs one generative fill request and packages the result. request moves to the IO dispatcher and
 * first fetches an auth token. If that fails it returns the token error at once. Otherwise it
 * writes a scaled JPEG of the bitmap to a temp file, maps the expansion info to request parameters
 * and sends both to the remote source. It then sizes the saved output from the bitmap and the
 * normalized expansion rect. Failures in any step come back as an ErrorResult, never as a thrown
 * exception.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Log
import android.util.Size
import com.linecorp.sodacam.android.ep.photo.model.ApiError2 as ApiError
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data.remote.EPGenerativeFillRemoteSource
import java.util.Objects
import unnamed.CoroutineLauncher
import unnamed.DeviceTier
import unnamed.DispatcherProvider
import unnamed.EditImageHelper
import unnamed.ExpansionInfo
import unnamed.GenerativeFillRequestMapper
import unnamed.GenerativeFillResult
import unnamed.OperationResult
import kotlin.math.roundToInt

class EPGenerativeFillRepository(
    private val remoteSource: EPGenerativeFillRemoteSource,
) {
    companion object

    /**
     * Turns a failed token fetch into an ErrorResult, logging it, so request can branch on the
     * outcome instead of catching.
     */
    private suspend fun getToken(): OperationResult<String> {
        try {
            val token = remoteSource.fetchAuthToken()
            return OperationResult.SuccessResult(token)
        } catch (e: Exception) {
            Log.e("generative_repo", "getToken : $e")
            return OperationResult.ErrorResult(ApiError.fromException(e))
        }
    }

    suspend fun request(
        bitmap: Bitmap,
        expansionInfo: ExpansionInfo,
        faceCount: Int,
    ): OperationResult<GenerativeFillResult> {
        return CoroutineLauncher.withContext(DispatcherProvider.io()) {
            // On a token error, return@withContext leaves the whole block early, so no temp file
            // is written and no image request is sent.
            val token = getToken().let {
                when (it) {
                    is OperationResult.SuccessResult -> it.data as String

                    is OperationResult.ErrorResult ->
                        return@withContext OperationResult.ErrorResult(
                            it.error,
                        )
                }
            }

            // Exceptions from the temp file, the parameter mapping, the remote call or the size
            // math are logged and returned as an ErrorResult.
            try {
                val file = EPGenerativeFillTempFileHelper.scaleAndSaveTemp(bitmap)
                val parameters = GenerativeFillRequestMapper.toRequestData(expansionInfo)
                val expansionBounds: RectF = expansionInfo.getNormalizedDisplayRect()
                val resultBitmap = remoteSource.processImage(token, file, parameters, faceCount)
                // The output size scales the bitmap by the inverse of the normalized rect, e.g.
                // 1000x800 with a rect 0.5 wide and 0.8 high gives 2000x1000 before the
                // save-length cap; a NaN scale makes roundToInt throw, which the catch below
                // handles.
                val bitmapScaleX = (bitmap.width.toFloat() / expansionBounds.width())
                val bitmapScaleY = (bitmap.height.toFloat() / expansionBounds.height())
                val proportion = Size(bitmapScaleX.roundToInt(), bitmapScaleY.roundToInt())
                val saveSize = EditImageHelper.computeSaveSize(
                    size = proportion,
                    maxLength = DeviceTier.getMaxPhotoEditSaveLength2(),
                    limitToScreen = false,
                    ensureMinSize = false,
                ).let { com.linecorp.kale.android.filter.oasis.filter.utils.Size(it.width, it.height) }

                val realImageRect = expansionInfo.realImageRect
                val bgRect = expansionInfo.bgRect
                Objects.toString(realImageRect)
                Objects.toString(bgRect)
                val result = GenerativeFillResult(
                    bitmap = resultBitmap,
                    saveSize = saveSize,
                    originalBitmap = bitmap,
                    resultBitmapRatio = expansionBounds,
                )

                OperationResult.SuccessResult(result)
            } catch (e: Exception) {
                Log.e("generative_repo", "request : $e")
                OperationResult.ErrorResult(ApiError.fromException(e))
            }
        }
    }
}
