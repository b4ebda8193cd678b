/*
 * Runs one enhancement request from start to finish. It fetches a token, uploads the source image
 * or reuses cached upload info, then starts the face and background jobs side by side and merges
 * their bitmaps into one saved result file. Each job first checks a temp file for its model and
 * calls the remote source only when no earlier result exists, then saves what it fetches. The
 * background bitmap is the base, or the source image when there is none, and the face bitmap is
 * drawn over it. Running jobs are held in shared fields so that a new request or cancel() stops
 * them first.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.Log
import com.linecorp.sodacam.android.ep.model.EPError
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.remote.EPEnhanceRemoteSource
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceModel
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import unnamed.EnhanceUploadInfo
import unnamed.Result2
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers as zq3

class EPEnhanceRepository(private val remoteSource: EPEnhanceRemoteSource) {

    companion object

    /**
     * The background job of the current request; cancelJobs cancels it and clears it.
     */
    private var bgDeferred: Deferred<Bitmap?>? = null
    private var faceDeferred: Deferred<Bitmap?>? = null

    /**
     * Jobs that cancelJobs cancels together; request adds the face job here.
     */
    private val pendingJobs = mutableListOf<Deferred<Bitmap?>>()

    /**
     * Upload info keyed by canonical image path, which getUploadInfo checks before it uploads.
     */
    private val uploadInfoCache = mutableMapOf<String, EnhanceUploadInfo>()

    /**
     * Pairs each awaited result with the region key at the same index, so both lists must have the
     * same length and order; awaitAll throws if any job fails.
     */
    private suspend fun awaitFaceList(faceDeferreds: List<Deferred<String?>>, faceRegionKeys: List<String>): Array<Pair<String?, String>> {
        return faceDeferreds.awaitAll().toList().mapIndexed { index, result ->
            result to faceRegionKeys[index]
        }.toTypedArray()
    }

    /**
     * Starts processFace without waiting, so it can run at the same time as the background job.
     */
    private fun requestFace(
        scope: CoroutineScope,
        token: String,
        key: List<String>,
        faceModel: EPEnhanceModel) = scope.async(SupervisorJob()) {
        processFace(token, key, faceModel)
    }

    private fun requestBg(
        scope: CoroutineScope,
        token: String,
        key: List<String>,
        bgModel: EPEnhanceModel) = scope.async(SupervisorJob()) {
        processBg(token, key, bgModel)
    }

    /**
     * Returns the same instance when the size already matches; otherwise returns a filtered,
     * scaled copy.
     */
    private fun scaleIfNeeded(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        if (bitmap.width == width && bitmap.height == height) {
            return bitmap
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * Returns null for a none model. A file saved by an earlier call is decoded instead of fetched
     * again, and a fresh fetch is written to that file for later calls.
     */
    private suspend fun processFace(token: String, enhanceUploadInfo: List<String>, faceModel: EPEnhanceModel): Bitmap? {
        if (faceModel.isNone) return null
        val file = EPEnhanceTempFileHelper.getFaceResultFile(faceModel)
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.canonicalPath)
        }
        val bitmap = remoteSource.fetchFaceResult(token, enhanceUploadInfo, faceModel)
        EPEnhanceTempFileHelper.saveFaceResult(faceModel, bitmap)
        return bitmap
    }

    /**
     * Scales the base to the face bitmap's size, makes a mutable ARGB_8888 copy and draws the face
     * over it from the top-left corner, so transparent face pixels keep the base. Returns null if
     * either input is null or drawing throws.
     */
    private fun blend(imgResult: Bitmap?, faceResult: Bitmap?): Bitmap? {
        if (imgResult == null) return null
        if (faceResult == null) return null
        return try {
            val result = scaleIfNeeded(imgResult, faceResult.width, faceResult.height).copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(result)
            canvas.drawBitmap(faceResult, 0f, 0f, null)
            return result
        } catch (e: Throwable) {
            Log.e("enhance", "failed blendResult : $e")
            null
        }
    }

    /**
     * Synchronized so that a cancel from another thread and a new request cannot change the job
     * fields at the same time.
     */
    @Synchronized
    private fun cancelJobs() {
        pendingJobs.forEach {
            it.cancel()
        }
        pendingJobs.clear()
        faceDeferred?.cancel()
        faceDeferred = null
        bgDeferred?.cancel()
        bgDeferred = null
    }

    /**
     * Turns a token failure into a Result2 error, so request can return early instead of throwing.
     */
    private suspend fun getToken(): Result2<String> {
        return try {
            Result2.SuccessResult(remoteSource.fetchToken())
        } catch (e: Exception) {
            Result2.ErrorResult2(EPError.from(e))
        }
    }

    /**
     * A cached entry skips the upload, and faceInfo is sent only on a real upload.
     */
    private suspend fun getUploadInfo(token: String, imageFilePath: String, faceInfo: String): EnhanceUploadInfo {
        return uploadInfoCache[imageFilePath] ?: remoteSource.upload(token, imageFilePath, faceInfo)
    }

    /**
     * Uses the same cache-or-fetch steps as processFace, with the background file and remote call.
     */
    private suspend fun processBg(token: String, enhanceUploadInfo: List<String>, bgModel: EPEnhanceModel): Bitmap? {
        if (bgModel.isNone) return null
        val file = EPEnhanceTempFileHelper.getBgResultFile(bgModel)
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.canonicalPath)
        }
        val bitmap = remoteSource.fetchBgResult(token, enhanceUploadInfo, bgModel)
        EPEnhanceTempFileHelper.saveBgResult(bgModel, bitmap)
        return bitmap
    }

    suspend fun remoteQuery(token: String) = remoteSource.query(token)

    /** The face info (model, scale, crop size) that the server detects in the image at [filePath]. */
    suspend fun fetchFaceInfo(filePath: String) = remoteSource.requestEnhanceModelInfo(filePath)

    fun cancel() {
        cancelJobs()
    }

    suspend fun request(faceModel: EPEnhanceModel, bgModel: EPEnhanceModel, faceInfoJson: String): Result2<File> =
        withContext(zq3.IO) {
            // Stops any jobs left from an earlier request before new ones start.
            cancelJobs()
            val mainResponseToken = when (val token = getToken()) {
                is Result2.SuccessResult -> token.data
                is Result2.ErrorResult2 -> return@withContext Result2.ErrorResult2(token.error)
            }
            val mainFile = EPEnhanceTempFileHelper.getSourceFile()
            val mainFilePath = mainFile.canonicalPath
            val mainResponseUploadInfo = getUploadInfo(mainResponseToken, mainFilePath, faceInfoJson)
            val mainResponseKeys = mainResponseUploadInfo.getKey()
            var imgResult: Bitmap? = null
            var faceResult: Bitmap? = null
            try {
                val (requestFace, requestBg) = synchronized(this@EPEnhanceRepository) {
                    val face = requestFace(this, mainResponseToken, mainResponseKeys, faceModel)
                    pendingJobs.add(face)
                    val bg = requestBg(this, mainResponseToken, mainResponseKeys, bgModel)
                    bgDeferred = bg
                    face to bg
                }
                // Without a background result the source image is used as the base
                imgResult = requestBg.await() ?: EPEnhanceTempFileHelper.loadSourceBitmap()
                faceResult = requestFace.await()
                // The base is saved unchanged only when no face model is set and no face came
                // back; otherwise the face is blended over it.
                if (faceModel.isNone && faceResult == null) {
                    EPEnhanceTempFileHelper.saveResult(faceModel, bgModel, imgResult)
                } else {
                    val blended = blend(imgResult, faceResult)!!
                    imgResult?.recycle()
                    faceResult?.recycle()
                    EPEnhanceTempFileHelper.saveResult(faceModel, bgModel, blended)
                }
                // Returns the path that saveResult has just written for this face and background
                // model pair.
                Result2.SuccessResult(EPEnhanceTempFileHelper.getResultFile(faceModel, bgModel))
            } catch (e: Exception) {
                Log.e("enhance", "failed request : $e")
                // One step failed, so any job still running is cancelled too.
                cancelJobs()
                Result2.ErrorResult2(EPError.from(e))
            } finally {
                // Releases the bitmaps on both the success path and the error path.
                imgResult?.recycle()
                faceResult?.recycle()
            }
        }

}
