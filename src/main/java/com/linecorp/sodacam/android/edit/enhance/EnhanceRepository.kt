/*
 * Runs face and background enhancement requests as parallel coroutines and gathers the resulting
 * bitmaps into an EnhanceResult. request is the entry point: it cancels the previous call's work,
 * gets a session id and bearer token, starts the face jobs and the background job, awaits them,
 * checks the result counts and turns any exception into a cancel or error result. Each process
 * method first decodes a bitmap already saved in its EnhanceTempFileHelper file. Otherwise it
 * uploads the source file, calls the enhance API and saves the response to that same file. The
 * running deferreds are kept in fields so that cancelAll can stop them.
 */
package com.linecorp.sodacam.android.edit.enhance

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.linecorp.sodacam.android.edit.enhance.api.model.EnhanceModelInfo
import com.linecorp.sodacam.android.edit.enhance.api.model.ImagePathResponse
import com.linecorp.sodacam.android.edit.enhance.api.saveFile
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceResult
import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceTempFileHelper
import com.linecorp.sodacam.android.infra.serverapi.moon.MoonResponse
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import unnamed.AppConfig
import unnamed.DeviceTier
import com.linecorp.sodacam.android.edit.enhance.api.EnhanceApi
import unnamed.EnhanceModelApi
import unnamed.NeloStorage
import unnamed.UploadInfo
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers as nx2

class EnhanceRepository {
    companion object

    /**
     * The smallest of 4096, the app's configured maximum and the device tier's save length. For
     * example, a config of 5000 and a device of 3000 give 3000.
     */
    private val maxUploadLength = minOf(
        4096,
        minOf(AppConfig.instance().maxImageLength(), DeviceTier.getDeviceMemoryLevel().maxPhotoEditSaveLength)
    )

    /**
     * Looked up by the full local file path in getUploadInfo before an upload is attempted.
     */
    private val uploadInfoCache = mutableMapOf<String, UploadInfo>()
    /**
     * Set by the first getSessionId call and returned by every later call, so every request on
     * this instance shares one group id.
     */
    private var cachedTimestamp: String? = null

    /**
     * Face jobs of the current request, held so that cancelAll can cancel them when the next
     * request starts or this one fails.
     */
    private val pendingJobs = mutableListOf<Deferred<Bitmap?>>()
    private var bgDeferred: Deferred<Bitmap?>? = null
    private var faceDeferred: Deferred<Bitmap?>? = null

    /**
     * Reports only HTTP errors other than 422. Moon face models report only when the Moon error
     * body has a non-empty code. All other cases report the face and background arg names with the
     * HTTP status.
     */
    private fun reportApiError(
        faceModel: EnhanceMode,
        bgModel: EnhanceMode,
        throwable: Exception,
        enhanceModelInfo: EnhanceModelInfo?
    ) {
        if (throwable !is HttpException) return
        if (throwable.code() == 422) return
        if (faceModel.useMoon) {
            if(MoonResponse.from(throwable).code.isNotEmpty()) {
                NeloStorage.report(null, "MoonApiError", "enhance,${enhanceModelInfo?.model},${throwable.code()}")
            }
        } else {
            val faceArgName = faceModel.argName
            val bgArgName = bgModel.argName
            NeloStorage.report(null, "VisionApiError", "enhance,$faceArgName,$bgArgName,${throwable.code()}")
        }
    }

    suspend fun request(
        faceModel: EnhanceMode,
        bgModel: EnhanceMode,
        facePosList: List<FloatArray>,
        enhanceModelInfo: EnhanceModelInfo?,
        progressCallback: ((Int) -> Unit)?
    ) : EnhanceResult = withContext(nx2.IO) {

            // Cancels the previous call's jobs first, so that two requests never write their
            // results at the same time.
            cancelAll()

            // The only case that needs no network is a Moon face model with no background. That
            // case skips both the session id and the token.
            val isApiCallNeeded = !(faceModel.useMoon && bgModel.isNone)
            var groupId = ""
            if (isApiCallNeeded) {
                groupId = getSessionId()
            }

            val authorization = if (isApiCallNeeded) {
                getAuthorization()
            } else {
                ""
            }

            // getAuthorization returns an empty string on any failure, so an empty value here
            // means the token call failed.
            if (isApiCallNeeded && authorization.isEmpty()) {
                return@withContext EnhanceResult.ERROR_RESULT
            }

            // One progress slot per active model. With a face and a background, the face uses slot
            // 0 and the background uses slot 1. With the background alone, the background takes
            // slot 0.
            val setupCount = (if (faceModel.isNone) 0 else 1) + (if (bgModel.isNone) 0 else 1)
            val progressTracker = ProgressTracker(setupCount)

            val faceSetupIndex = 0
            val bgSetupIndex = if (faceModel.isNone) 0 else 1

            try {
                // The face jobs and the background job below start before either one is awaited,
                // so they run at the same time.
                val faceDeferredList =
                    requestFaceList(this, groupId, authorization, faceModel, facePosList, enhanceModelInfo) { progress ->
                    progressCallback?.let {
                        progressTracker.setProgress(faceSetupIndex, progress)
                        it(progressTracker.getAverageProgress())
                    }
                }
                pendingJobs.addAll(faceDeferredList)

                val bgRequest =
                    requestBg(this, groupId, authorization, bgModel) { progress ->
                        progressCallback?.let {
                            progressTracker.setProgress(bgSetupIndex, progress)
                            it(progressTracker.getAverageProgress())
                        }
                    }
                bgDeferred = bgRequest

                // This waits for all the face jobs while the background job keeps running.
                val faceResultList = awaitFaceList(faceDeferredList, facePosList)

                var faceBackgroundResult: Bitmap? = null
                // When a face model needs the background and some faces came back empty, the face
                // model is run once over the whole image. It reports progress into the face slot.
                if (isFaceCountMismatch(faceModel, facePosList, faceResultList)) {
                    val faceBgRequest = requestBg(this, groupId, authorization, faceModel) { progress ->
                        progressCallback?.let {
                            progressTracker.setProgress(faceSetupIndex, progress)
                            it(progressTracker.getAverageProgress())
                        }
                    }
                    faceDeferred = faceBgRequest
                    faceBackgroundResult = faceBgRequest?.await()
                }

                val bgResult = bgRequest?.await()

                // Throws when the counts or bitmaps are invalid. The catch below turns that into
                // ERROR_RESULT.
                validateResults(faceModel, bgModel, facePosList, faceResultList, bgResult, faceBackgroundResult)

                return@withContext EnhanceResult(faceModel, bgModel, facePosList, faceResultList, bgResult, faceBackgroundResult)
            } catch (e: Exception) {
                e.toString()
                // Cancels whatever jobs are still running, because jobs started with their own
                // SupervisorJob are not cancelled when this scope fails.
                cancelAll()
                reportApiError(faceModel, bgModel, e, enhanceModelInfo)
                return@withContext if (e is CancellationException) {
                    EnhanceResult.CANCEL_RESULT
                } else {
                    EnhanceResult.ERROR_RESULT
                }
            }
    }

    /**
     * A Moon face model needs at least one face result. A model that needs the background may have
     * fewer faces than positions only if the background-for-face bitmap exists. Any other face
     * model must match the position count exactly. A background bitmap is required unless the
     * background model is none.
     */
    private fun validateResults(
        faceModel: EnhanceMode,
        bgModel: EnhanceMode,
        facePosList: List<FloatArray>,
        faceResultList: Array<Pair<Bitmap, FloatArray>>,
        bgResult: Bitmap?,
        faceBGResult: Bitmap?,
    ) {
        when {
            faceModel.isNone -> null
            faceModel.useMoon -> {
                if (faceResultList.isEmpty()) {
                    throw RuntimeException("얼굴 정보가 유효하지 않습니다")
                }
            }
            faceModel.needBgForFace -> {
                if (facePosList.size != faceResultList.size && faceBGResult == null) {
                    throw RuntimeException("얼굴 정보가 유효하지 않습니다")
                }
            }
            else -> {
                if (facePosList.size != faceResultList.size) {
                    throw RuntimeException("얼굴 정보가 유효하지 않습니다")
                }
            }
        }

        when {
            bgModel.isNone -> null
            else -> bgResult ?: throw RuntimeException("배경 정보가 유효하지 않습니다")
        }
    }

    private fun noopProgress(progress: Int) {
    }

    private fun requestFaceList(
        scope: CoroutineScope,
        groupId: String,
        authorization: String,
        faceModel: EnhanceMode,
        facePosList: List<FloatArray>,
        enhanceModelInfo: EnhanceModelInfo?,
        progressCallback: ((Int) -> Unit)?
    ): List<Deferred<Bitmap?>> {
        // No jobs are started when there is no face model or no face positions. The face results
        // are then empty.
        if (faceModel.isNone || facePosList.isEmpty()) return emptyList()
        // An HD face model uses a single job at index 0, whatever the number of positions.
        return if (faceModel.isHDFace) {
            val progressTracker = ProgressTracker(1)
            val index = 0
            // A fresh SupervisorJob becomes this job's parent, so a failure in it does not cancel
            // its siblings through the scope. The error shows up only at await.
            listOf(scope.async(SupervisorJob()) {
                processHdFace(faceModel, enhanceModelInfo, index) { progress ->
                    progressCallback?.let {
                        progressTracker.setProgress(index, progress)
                        it(progressTracker.getAverageProgress())
                    }
                }
            })
        } else {
            // Each face reports into its own slot. The average over all faces is then passed up as
            // the face slot of the outer tracker. For example, with two faces at 100 and 50, the
            // value passed up is 75.
            val progressTracker = ProgressTracker(facePosList.size)
            facePosList.indices.map { index ->
                scope.async(SupervisorJob()) {
                    processFace(groupId, authorization, faceModel, index) { progress ->
                        progressCallback?.let {
                            progressTracker.setProgress(index, progress)
                            it(progressTracker.getAverageProgress())
                        }
                    }
                }
            }
        }
    }

    private fun requestBg(
        scope: CoroutineScope,
        groupId: String,
        authorization: String,
        bgModel: EnhanceMode,
        progressCallback: ((Int) -> Unit)?
    ): Deferred<Bitmap?>? {
        if (bgModel.isNone) return null
        return scope.async(SupervisorJob()) {
            processBg(groupId, authorization, bgModel, progressCallback)
        }
    }

    /**
     * awaitAll fails with the first exception thrown by any face job. That exception reaches the
     * catch in request.
     */
    private suspend fun awaitFaceList(
        faceDeferredList: List<Deferred<Bitmap?>>,
        facePosList: List<FloatArray>
    ): Array<Pair<Bitmap, FloatArray>> {
        // faces that were skipped come back as null and are left out
        val results = faceDeferredList.awaitAll().mapIndexedNotNull { index, bitmap -> bitmap?.let { it to facePosList[index] } }
        // Each result is paired with the position at its own index before nulls are dropped, so the
        // array can be shorter than facePosList.
        return results.toTypedArray()
    }

    private suspend fun getAuthorization(): String {
        return try {
            "Bearer " + EnhanceApi.getToken().await().token
        } catch (e: Exception) {
            ""
        }
    }

    private fun getSessionId(): String {
        // The session id is the current time in milliseconds at the first call.
        return cachedTimestamp ?: System.currentTimeMillis().toString().also {
            cachedTimestamp = it
        }
    }

    /**
     * This is true only for models that need the background, when at least one face job returned
     * null.
     */
    private fun isFaceCountMismatch(faceModel: EnhanceMode, facePosList: List<FloatArray>, faceResultList: Array<Pair<Bitmap, FloatArray>>) =
        faceModel.needBgForFace && facePosList.size != faceResultList.size

    private suspend fun processBg(
        groupId: String,
        authorization: String,
        bgModel: EnhanceMode,
        progressCallback: ((Int) -> Unit)?
    ): Bitmap? {
        if (bgModel.isNone) return null
        // If the enhanced file for this mode already exists, it is decoded without any network
        // call.
        val targetFile = EnhanceTempFileHelper.modeFile(bgModel)
        if (targetFile.exists()) {
            return BitmapFactory.decodeFile(targetFile.canonicalPath)
        }

        val srcFile = EnhanceTempFileHelper.noneFile()
        val enhanceImagePath = getUploadInfo(groupId, srcFile.canonicalPath).serverImagePath

        val result = EnhanceApi.enhanceBg(bgModel, enhanceImagePath, maxUploadLength, authorization).await()

        val targetFilePath = EnhanceTempFileHelper.modeFile(bgModel).canonicalPath
        // The save reports download progress through the callback. The saved file is then decoded
        // as the result.
        result.saveFile(targetFilePath) { progressCallback?.invoke(it) }
        return BitmapFactory.decodeFile(targetFilePath)
    }

    private suspend fun processFace(
        groupId: String,
        authorization: String,
        faceModel: EnhanceMode,
        index: Int,
        progressCallback: ((Int) -> Unit)?
    ): Bitmap? {
        if (faceModel.isNone) return null
        // Face results are stored per mode and per face index, so each face keeps its own file.
        val targetFile = EnhanceTempFileHelper.modeIndexFile(faceModel, index)
        if (targetFile.exists()) {
            return BitmapFactory.decodeFile(targetFile.canonicalPath)
        }

        // For models that need the background, a face without a saved file yields null. That makes
        // request fall back to the whole-image background call.
        if (faceModel.needBgForFace) {
            // ignore
            return null
        }

        val srcFile = EnhanceTempFileHelper.noneIndexFile(index)
        val enhanceImagePath = getUploadInfo(groupId, srcFile.canonicalPath).serverImagePath
        val result = EnhanceApi.enhanceFace(faceModel, enhanceImagePath, maxUploadLength, authorization).await()

        val targetFilePath = EnhanceTempFileHelper.modeIndexFile(faceModel, index).canonicalPath
        result.saveFile(targetFilePath) { progressCallback?.invoke(it) }
        return BitmapFactory.decodeFile(targetFilePath)
    }

    private suspend fun processHdFace(
        faceModel: EnhanceMode,
        enhanceModelInfo: EnhanceModelInfo?,
        index: Int,
        progressCallback: ((Int) -> Unit)?
    ): Bitmap? {
        // Without model info, the result is null and the face counts as missing.
        if (enhanceModelInfo == null) return null
        val targetFile = EnhanceTempFileHelper.modeIndexFile(faceModel, index)
        if (targetFile.exists()) {
            return BitmapFactory.decodeFile(targetFile.canonicalPath)
        }
        // The source is the HD face crop at this index, uploaded through EnhanceModelApi rather
        // than EnhanceApi.
        val srcFile = EnhanceTempFileHelper.noneHdFaceIndexFile(index)

        val enhanceModelId = enhanceModelInfo.model
        val inFile = srcFile.canonicalPath
        val inBgFile = EnhanceTempFileHelper.modeIndexFile(faceModel, index).canonicalPath

        val result = EnhanceModelApi.enhance(
            enhanceModelId = enhanceModelId,
            inFile = inFile,
            inBgFile = inBgFile,
            progress = progressCallback,
        ).await()
        val targetFilePath = EnhanceTempFileHelper.modeIndexFile(faceModel, index).canonicalPath
        result.saveFile(targetFilePath) { progressCallback?.invoke(it) }
        return BitmapFactory.decodeFile(targetFilePath)
    }

    fun getImagePathRequest(filePath: String) = EnhanceModelApi.getImagePath(filePath)

    private suspend fun getUploadInfo(groupId: String, fullPath: String): UploadInfo {
        // On a cache miss, the file is uploaded under groupId. Any upload error is replaced by a
        // RuntimeException from throwUploadFailure.
        return uploadInfoCache[fullPath] ?: run {
            val imagePathRequest = EnhanceApi.uploadImage(fullPath, groupId) { noopProgress(it) }
            imagePathRequest.onErrorReturn { throwable -> throwUploadFailure(throwable) }
                .map { imagePathResponse -> toUploadInfo(fullPath, imagePathResponse) }
                .await()
        }
    }

    private fun toUploadInfo(fullPath: String, imagePathResponse: ImagePathResponse): UploadInfo {
        // If the response has no data, the !! operator throws and the request ends with an error
        // result.
        return UploadInfo(fullPath, imagePathResponse.data!!.imagePath, imagePathResponse.data!!.imageGroupId)
    }

    private fun throwUploadFailure(throwable: Throwable): ImagePathResponse {
        throw RuntimeException("image upload 에 실패 했습니다")
    }

    /**
     * Keeps the latest progress of each of count parts and averages them with integer division.
     * For example, 100 and 40 give 70.
     */
    private class ProgressTracker(private val count: Int) {
        private val progresses = MutableList(count) { 0 }

        fun setProgress(index: Int, progress: Int) {
            progresses[index] = progress
        }

        fun getAverageProgress(): Int {
            return progresses.sum() / count
        }
    }

    /**
     * Synchronized so that this call and a failing request cannot clear the job list and fields at
     * the same time.
     */
    @Synchronized
    private fun cancelAll() {
        pendingJobs.forEach {
            it.cancel()
        }
        pendingJobs.clear()
        faceDeferred?.cancel()
        // The references are cleared so that a later cancelAll does not act on finished jobs from
        // an older request.
        faceDeferred = null
        bgDeferred?.cancel()
        bgDeferred = null
    }
}
