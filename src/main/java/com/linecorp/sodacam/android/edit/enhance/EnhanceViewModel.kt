/*
 * Loads a photo into temp files, detects faces, fetches model info for HD face mode, then requests
 * an enhanced image and caches rendered images for the face and background mode combinations.
 * initEnhanceModel must run before requestEnhance, because it fills modelInfoFlow and the two mode
 * subjects that requestEnhance reads with requireValue. State is shared through Rx subjects for
 * status, modes and refresh, a StateFlow of face state, and the plain flags isVisible and
 * isCancelled, which cancelJobs and the request coroutine both read. Rendered images go to
 * EnhanceTempFileHelper files, and currentFile holds the one resultFile gives for a finished
 * request.
 */
package com.linecorp.sodacam.android.edit.enhance

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.linecorp.sodacam.android.SodaApplication
import com.linecorp.sodacam.android.edit.enhance.api.model.EnhanceModelInfo
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceMode
import com.linecorp.sodacam.android.edit.enhance.model.EnhanceResult
import com.linecorp.sodacam.android.edit.enhance.widget.EnhanceTempFileHelper
import com.linecorp.sodacam.android.edit.view.EnhanceBottomView
import com.linecorp.sodacam.android.utils.graphics.BitmapUtils
import com.fendezo.soda.android.R
import io.reactivex.subjects.PublishSubject
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import io.reactivex.subjects.BehaviorSubject
import unnamed.DeviceTier
import unnamed.DispatcherProvider as CoroutineDispatchers
import unnamed.EmptyBitmapProvider
import unnamed.EnhanceFaceResult as EnhanceFaceState
import unnamed.EnhanceRenderController
import com.linecorp.sodacam.android.ganskin.GanSkinViewModel.LoadingProgress
import unnamed.ResourceDimens
import unnamed.SubjectUtils
import unnamed.TempFiles
import com.linecorp.sodacam.android.edit.enhance.loadBitmap

class EnhanceViewModel : ViewModel() {
    /**
     * isLoading is true only for REQUEST and isReady only for READY, so NONE and ERROR report
     * neither.
     */
    enum class Status {
        NONE,
        REQUEST,
        READY,
        ERROR,
        ;

        val isLoading: Boolean get() = this == REQUEST
        val isReady: Boolean get() = this == READY
    }

    /**
     * Starts at NONE; a request moves it to REQUEST and then to NONE when cancelled, ERROR on
     * failure or a missing result file, or READY.
     */
    val statusSubject = BehaviorSubject.createDefault(Status.NONE)
    val refreshSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Both mode subjects start at NONE and are set by applyModelInfo; requestEnhance reads them at
     * call time.
     */
    val portraitModeSubject = BehaviorSubject.createDefault(EnhanceMode.NONE)
    val bgModeSubject = BehaviorSubject.createDefault(EnhanceMode.NONE)
    var currentFile: File? = null
    /**
     * Set only after a request produces its result file; resetAll clears it, clearState does not.
     */
    var isReady2: Boolean = false
    /**
     * True while initEnhanceModel runs. It is cleared on a failed HD load, at the end of every
     * non-cancelled request, and by cancelJobs. retryEnhance requests only if it is still true.
     */
    var isVisible: Boolean = false
    /**
     * Set by cancelJobs and checked after repository.request returns, so a request that returns
     * normally after a cancel still ends as NONE.
     */
    var isCancelled: Boolean = false
        private set
    /**
     * Stays 0 normally and becomes -1 after an error; this class sets no other value.
     */
    var progress = 0
        private set
    var bottomViewListener: EnhanceBottomView.EnhanceBottomListener? = null

    /**
     * At most one request job and one load job are kept; starting a new one cancels the previous.
     */
    private var requestJob: Job? = null
    private var loadJob: Job? = null
    private val progressHelper = ProgressTextHelper()
    val progressObservable = progressHelper.observeText()
    private val repository: EnhanceRepository by lazy { EnhanceRepository() }

    class ProgressTextHelper : LoadingProgress.TextProvider() {
        /**
         * For l = 42 this gives the loading string, a newline, a space and "42%".
         */
        override fun getProgressText(l: Long): String {
            return "${ResourceDimens.getString(R.string.edit_enhance_convert_loading)}\n $l%"
        }
    }

    val modelInfoFlow = MutableStateFlow(EnhanceFaceState.empty())
    val modelInfo: EnhanceFaceState
        get() = modelInfoFlow.value

    /**
     * Returns null when the mode has no cached background; decodeFile runs on the background
     * dispatcher and join waits for it.
     */
    private suspend fun getBgBitmap(mode: EnhanceMode): Bitmap? {
        if (!EnhanceTempFileHelper.isBgCached(mode)) return null
        var bitmap: Bitmap? = null
        viewModelScope.async(CoroutineDispatchers.background()) {
            bitmap = BitmapFactory.decodeFile(EnhanceTempFileHelper.bgFile(mode).path)
        }.join()
        return bitmap
    }

    /**
     * Returns null unless every face index is cached for the mode. The array is filled with
     * placeholders first so each parallel decode only writes its own index; with three positions,
     * indexes 0, 1 and 2 decode at once.
     */
    private suspend fun getFaceList(mode: EnhanceMode, facePosList: List<FloatArray>): Array<Pair<Bitmap, FloatArray>>? {
        val allExists = facePosList.indices.all { EnhanceTempFileHelper.isFaceCached(mode, it) }
        if (!allExists) return null
        val result: Array<Pair<Bitmap, FloatArray>> = Array(facePosList.size) { EmptyBitmapProvider.get() to FloatArray(0) }
        // For HD face modes the positions come from the HD detection; the mode is skipped when that
        // has fewer entries than facePosList.
        val posList = if (mode.isHDFace) modelInfo.facePositions(mode) else facePosList
        if (posList.size < facePosList.size) return null
        facePosList.indices.map { index ->
            viewModelScope.async(CoroutineDispatchers.background()) {
                val bitmap = BitmapFactory.decodeFile(EnhanceTempFileHelper.faceFile(mode, index).path)
                result[index] = bitmap to posList[index]
            }
        }.awaitAll()
        return result
    }

    // Completes with (null, null) when the HD face model info cannot be loaded.
    private suspend fun loadHdFaceInfo(
        controller: EnhanceRenderController,
        originalBitmap: Bitmap,
        faceList: Array<Pair<Bitmap, FloatArray>>
    ): CompletableDeferred<Pair<EnhanceModelInfo?, List<FloatArray>?>> {
        val deferred = CompletableDeferred<Pair<EnhanceModelInfo?, List<FloatArray>?>>()
        var info: EnhanceModelInfo? = null
        var hdFacePos: List<FloatArray>? = null
        // The first detected face is saved to slot 0 and its path is sent to the repository.
        val firstFilePath = EnhanceTempFileHelper.saveFaceTemp(0, faceList[0].first)
        // A cancelled earlier load throws CancellationException, which the catch below also
        // handles, and a load cancelled before it starts is completed by its completion handler,
        // so any caller still awaiting that deferred gets (null, null) rather than hanging.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val enhanceModelInfo = repository.getImagePathRequest(firstFilePath).await()
                info = enhanceModelInfo
                val faceInfo = controller.detectHdFaces(
                    originalBitmap,
                    enhanceModelInfo.scale,
                    enhanceModelInfo.cropSize
                ).await()
                hdFacePos = (faceInfo.map { it.second })
                if (faceInfo.firstOrNull() != null) {
                    // Slot 0 is overwritten with the first HD-detected face.
                    EnhanceTempFileHelper.saveFaceTemp(0, faceInfo[0].first)
                }
                deferred.complete(Pair(info, hdFacePos))
            } catch (e: Exception) {
                deferred.complete(Pair(null, null))
            }
        }
        // complete has no effect once the deferred holds a value, so a finished successful load
        // keeps its info and positions.
        loadJob?.invokeOnCompletion { deferred.complete(Pair(null, null)) }
        return deferred
    }

    // Renders every face/background mode combination into the temp cache.
    private suspend fun makeEnhanceImage(controller: EnhanceRenderController, result: EnhanceResult) {
        // Without face positions, only the response bitmap is saved, under face mode NONE and the
        // background mode whose argName matches the response.
        if (!modelInfo.hasPositions()) {
            val mode = EnhanceMode.bgModes().firstOrNull { it.argName == result.bgModel.argName }
            if (mode != null && result.faceBitmap != null) {
                EnhanceTempFileHelper.saveEnhanced(EnhanceMode.NONE, mode, result.faceBitmap)
            }
            return
        }
        // Face crops of the returned background are saved before the mode loop runs.
        makeFaceImageIfExistBgForFace(controller, result)
        // Both caches are seeded from the response, so the requested modes need no decode. Other
        // modes are decoded once and reused, and a mode with nothing cached makes its combinations
        // be skipped.
        val faceCache = mutableMapOf<EnhanceMode, Array<Pair<Bitmap, FloatArray>>>()
        if (result.faceList.isNotEmpty()) faceCache[result.faceModel] = result.faceList
        val bgCache = mutableMapOf<EnhanceMode, Bitmap>().also {
            if (result.faceBitmap != null) it[result.bgModel] = result.faceBitmap
        }
        val facePosList = result.facePosList
        val faceModes = EnhanceMode.faceModes()
        // With two face modes and three background modes, up to six images are composed, minus the
        // pairs shouldSkip rejects.
        for (faceMode in faceModes) {
            for (bgMode in EnhanceMode.bgModes()) {
                if (EnhanceTempFileHelper.shouldSkip(faceMode, bgMode)) continue
                val faceList = faceCache[faceMode] ?: getFaceList(faceMode, facePosList)?.also { faceCache[faceMode] = it } ?: continue
                val bgBitmap = bgCache[bgMode] ?: getBgBitmap(bgMode)?.also { bgCache[bgMode] = it } ?: continue
                val enhanced = controller.composeFaces(bgBitmap, faceList).await()
                EnhanceTempFileHelper.saveEnhanced(faceMode, bgMode, enhanced)
            }
        }
    }

    /**
     * Does nothing without a background bitmap; pairing each position with its index keeps every
     * crop saved under its own face index.
     */
    private suspend fun makeFaceImageIfExistBgForFace(controller: EnhanceRenderController, result: EnhanceResult) {
        val bg = result.bgBitmap ?: return
        val faceInfo = result.facePosList.mapIndexed { index, pos -> index to pos }
        val modifiedFaceList = controller.cropFaces(bg, faceInfo).await()
        modifiedFaceList.map { (index, pair) ->
            viewModelScope.async {
                EnhanceTempFileHelper.saveFaceEnhanced(result.faceModel, index, pair)
            }
        }.awaitAll()
    }

    suspend fun initEnhanceModel(controller: EnhanceRenderController, path: String, bitmap: Bitmap?) {
        isVisible = true
        isCancelled = false
        val file = TempFiles.createTempFile(".png")
        val glide = Glide.with(SodaApplication.getContext())
        // The image is loaded at the device tier's maximum edit length and written to the PNG temp
        // file before await returns.
        val bitmap = glide.loadBitmap(path, DeviceTier.getMaxPhotoEditSaveLength2(), 0)
            .doOnSuccess { saveBitmapToFile(file, it) }
            .await()
        // processFile runs before loadBaseBitmap, which supplies the original bitmap for HD face
        // detection.
        EnhanceTempFileHelper.processFile(file)
        val originalBitmap = EnhanceTempFileHelper.loadBaseBitmap()
        // Faces are detected on the Glide-loaded bitmap, and each crop is saved as an HD face
        // under its index.
        val faceList = controller.detectFaces(bitmap).await()
        faceList.indices.forEach { index -> EnhanceTempFileHelper.saveHdFace(index, faceList[index].first) }
        val posList = faceList.map { it.second }
        var info: EnhanceModelInfo? = null
        var hdFacePos: List<FloatArray>? = null
        // HD model info is loaded only when a face was found. If it fails, the plain positions are
        // applied with null info, progress stops and isVisible is cleared, which keeps
        // retryEnhance from requesting.
        if (faceList.firstOrNull() != null) {
            val deferred = loadHdFaceInfo(controller, originalBitmap, faceList)
            val (tempInfo, tempPos) = deferred.await()
            info = tempInfo
            hdFacePos = tempPos
            if (info == null || hdFacePos == null) {
                applyModelInfo(posList, info, hdFacePos)
                progressHelper.stop()
                isVisible = false
                return
            }
        }
        // With no faces, info and hdFacePos stay null and are applied in a new viewModelScope
        // coroutine.
        viewModelScope.launch { applyModelInfo(posList, info, hdFacePos) }
    }

    /**
     * Model setup runs on the background dispatcher; the request follows only if setup left the
     * screen visible.
     */
    fun retryEnhance(controller: EnhanceRenderController, path: String, bitmap: Bitmap) {
        viewModelScope.launch {
            withContext(CoroutineDispatchers.background()) {
                initEnhanceModel(controller, path, bitmap)
            }
            if (isVisible) requestEnhance(controller)
        }
    }

    /**
     * The modes are read before launching, so later mode changes do not affect a request already
     * started.
     */
    fun requestEnhance(controller: EnhanceRenderController, progressCallback: ((Int) -> Unit)? = null) {
        val portraitMode = SubjectUtils.requireValue(portraitModeSubject)
        val bgMode = SubjectUtils.requireValue(bgModeSubject)
        isCancelled = false
        requestJob?.cancel()
        requestJob = viewModelScope.launch {
            statusSubject.onNext(Status.REQUEST)
            val result = repository.request(
                portraitMode!!,
                bgMode!!,
                modelInfo.facePositions(portraitMode!!),
                modelInfo.enhanceModelInfo,
                progressCallback
            )
            // The cancel check comes before the error check, so a cancelled request returns to
            // NONE without setting progress to -1.
            if (result == EnhanceResult.cancelResult() || isCancelled) {
                progressHelper.stop()
                statusSubject.onNext(Status.NONE)
                return@launch
            }
            if (result == EnhanceResult.errorResult()) {
                progressHelper.stop()
                progress = -1
                statusSubject.onNext(Status.ERROR)
                isVisible = false
                return@launch
            }
            makeEnhanceImage(controller, result)
            val file = EnhanceTempFileHelper.resultFile(result)
            // The request counts as successful only if the result file exists; otherwise it ends
            // in ERROR.
            if (file.exists()) {
                if (isVisible) progressHelper.complete()
                progress = 0
                currentFile = file
                statusSubject.onNext(Status.READY)
                isReady2 = true
            } else {
                progressHelper.stop()
                progress = -1
                statusSubject.onNext(Status.ERROR)
            }
            isVisible = false
        }
    }

    fun reset() {
        resetAll()
    }

    /**
     * Sets isCancelled and clears isVisible so a pending request or retry stops after its current
     * step.
     */
    fun cancelJobs() {
        loadJob?.cancel()
        loadJob = null
        requestJob?.cancel()
        requestJob = null
        isVisible = false
        isCancelled = true
    }

    fun clearTempFile() {
        EnhanceTempFileHelper.clear()
        currentFile = null
    }

    /**
     * Keeps the mode subjects, isReady2 and currentFile.
     */
    fun clearState() {
        modelInfoFlow.value = EnhanceFaceState.empty()
        statusSubject.onNext(Status.NONE)
        progress = 0
        progressHelper.reset()
    }

    /**
     * Modes go back to NONE before the state is cleared, and jobs are cancelled last, which also
     * sets isCancelled.
     */
    fun resetAll() {
        portraitModeSubject.onNext(EnhanceMode.NONE)
        bgModeSubject.onNext(EnhanceMode.NONE)
        isReady2 = false
        clearState()
        cancelJobs()
    }

    fun emitRefresh() {
        refreshSubject.onNext(Unit)
    }

    /**
     * Positions or a fully empty state select HD_FACE with no background mode; any other state
     * selects NATURAL background only. The modes are emitted before modelInfoFlow changes, so
     * their observers still see the old modelInfo.
     */
    fun applyModelInfo(posList: List<FloatArray>, enhanceModelInfo: EnhanceModelInfo?, hdFacePosList: List<FloatArray>?) {
        val info = EnhanceFaceState(posList, enhanceModelInfo, hdFacePosList)
        if (info.hasPositions() || info == EnhanceFaceState.empty()) {
            portraitModeSubject.onNext(EnhanceMode.HD_FACE)
            bgModeSubject.onNext(EnhanceMode.NONE)
        } else {
            portraitModeSubject.onNext(EnhanceMode.NONE)
            bgModeSubject.onNext(EnhanceMode.NATURAL)
        }
        modelInfoFlow.value = info
    }

    /**
     * Returns true only when it cancelled something; nothing happens when the screen is not
     * visible.
     */
    fun cancelIfVisible(): Boolean {
        if (isVisible) {
            cancelJobs()
            return true
        }
        return false
    }

    fun getNclick(): String {
        // Gives "Enhance_p:" with the portrait mode code and ",Enhance_b:" with the background
        // mode code.
        return "Enhance_p:${SubjectUtils.requireValue(portraitModeSubject).nclickCode},Enhance_b:${SubjectUtils.requireValue(bgModeSubject).nclickCode}"
    }

    override fun onCleared() {
        super.onCleared()
        // resetAll runs so the flags are cleared and cancelled jobs cannot update the subjects.
        resetAll()
    }

    private fun saveBitmapToFile(file: File, bitmap: Bitmap) {
        // Quality 100 is passed, though PNG compression is lossless and ignores it.
        BitmapUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, 100, file.absolutePath)
    }

    /** The result file is kept from a finished request until the state is cleared. */
    fun hasEnhancedResult(): Boolean = currentFile != null

    /** Entering enhance mode starts from a clear model state, status and progress. */
    fun initEnhance() = clearState()

    /** A confirmed enhance leaves the screen; the result file stays for the save. */
    fun onConfirmed() {
        isVisible = false
    }
}
