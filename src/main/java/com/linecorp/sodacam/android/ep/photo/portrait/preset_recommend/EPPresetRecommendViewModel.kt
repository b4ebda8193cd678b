/*
 * Compares the face in an edited photo with a list of presets and exposes the best match, the
 * loading flag, the download progress and any error as state flows for the UI. A search first
 * makes sure the face-verify model is downloaded. It then posts work to a dedicated handler
 * thread, which builds the clustering engine if it is not valid, and finally hands off to a
 * coroutine that scores faces on a background dispatcher. The cleared flag is checked at each
 * stage so that results arriving late are dropped. Every finished search releases the engine and
 * quits the worker thread, so the next search must start a new thread.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.preset_recommend

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.kale.android.camera.shooting.sticker.ContentModel
import com.linecorp.kale.android.camera.shooting.sticker.ContentModelDownloader
import com.linecorp.kuru.SensetimeFaceClusteringWrapper
import com.fendezo.baobab.face_compare.FaceSimilarityFinder
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DispatcherProvider as AppDispatchers
import unnamed.EventLogger
import unnamed.FaceCompareProvider
import unnamed.FaceSimilarityResult
import unnamed.PresetItem
import unnamed.PresetRecommendResult
import unnamed.PresetRecommendTracker
import unnamed.PresetRepository
import com.linecorp.sodacam.android.utils.addTo
import unnamed.applySchedulers
import unnamed.PairUtils.pairOf
import unnamed.MapUtils2.paramsOf

class EPPresetRecommendViewModel : ViewModel() {
    /**
     * Declared as var because a HandlerThread that has quit cannot be started again, so
     * startSearch swaps in a new instance.
     */
    private var workerThread = SearchWorkerThread()
    private val faceClusteringWrapper = SensetimeFaceClusteringWrapper()
    private val faceSimilarityFinder = FaceSimilarityFinder(faceClusteringWrapper, FaceCompareProvider)
    /**
     * Set to true by onCleared and back to false by each new search. It is checked before and
     * after the background search so that a result is never published after clearing.
     */
    private var cleared = false

    /** True while the comparison runs on the background dispatcher; read and written on main. */
    private var searching = false

    private val composite = CompositeDisposable()
    
    private val _recommendResultState = MutableStateFlow(PresetRecommendResult.empty())
    val recommendResult = _recommendResultState.asStateFlow()
    
    // Loading state for UI
    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()
    
    // Download progress state
    private val _downloadProgress = MutableStateFlow(0)
    val downloadProgress = _downloadProgress.asStateFlow()
    
    // Error state for UI
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage = _errorMessage.asStateFlow()
    
    /**
     * Receives the raw score of every compared face on each search, before the threshold is
     * applied.
     */
    private val scoreSubject: BehaviorSubject<List<Float>> = BehaviorSubject.createDefault(emptyList())
    private val _presetListState = MutableStateFlow<List<PresetItem>>(emptyList())
    val presetList = _presetListState.asStateFlow()

    private val resultSubject: BehaviorSubject<PresetRecommendResult> = BehaviorSubject.create()

    private val presetLoadJob: Job

    init {
        // Loads the stored presets off the main thread into presetList. searchSimilarPresets does
        // not read this list and uses its own argument instead.
        presetLoadJob = viewModelScope.launch(AppDispatchers.background()) {
            _presetListState.value = PresetRepository.getInstance().getPresetStore().getPresetList()
        }
    }

    companion object

    private fun releaseResources() {
        // Posting at the front of the queue makes the release run before any search still waiting
        // on the worker. If the thread has already quit, post is a no-op.
        workerThread.postAtFrontOfQueue {
            releaseWorker(this)
        }
    }

    /**
     * 모델 다운로드 상태 확인
     */
    fun isModelReady(): Boolean {
        return ContentModelDownloader.instance.isReady(ContentModel.SENSE_FACE_VERIFY)
    }

    /**
     * Releases the native engine before quitSafely so the release runs on the worker thread
     * itself. quitSafely also drops the handler, so later posts are ignored until start is called
     * again.
     */
    private fun releaseWorker(model: EPPresetRecommendViewModel) {
        model.faceClusteringWrapper.release()
        model.workerThread.quitSafely()
    }

    /**
     * 모델 다운로드 (다운로드가 완료 되었을때, 실패 되었을때 콜백을 호출합니다)
     */
    fun downloadModel(
        onComplete: (() -> Unit)? = null,
        onError: ((String) -> Unit)? = null,
    ) {
        // If the model is already ready, progress jumps to 100 and onComplete runs at once.
        // Otherwise the start is tracked only when no download is already running, and the
        // download is subscribed.
        if (!ContentModelDownloader.instance.isReady(ContentModel.SENSE_FACE_VERIFY)) {
            if (!ContentModelDownloader.instance.isDownloading(ContentModel.SENSE_FACE_VERIFY)) {
                PresetRecommendTracker.onModelDownloadStart()
            }
            ContentModelDownloader.instance.download(ContentModel.SENSE_FACE_VERIFY)
                .applySchedulers()
                .subscribe({ progress ->
                    _downloadProgress.value = progress
                    
                    // onComplete fires only on an emission of exactly 100. For example, emissions
                    // of 40, 80 and 100 invoke it once, at 100.
                    if (progress == 100) {
                        PresetRecommendTracker.onModelDownloadComplete()
                        onComplete?.invoke()
                    }
                }, { e ->
                    val errorMsg = "Model download failed: ${e.message}"
                    // The failure is published to errorMessage and also passed to onError.
                    _errorMessage.value = errorMsg
                    onError?.invoke(errorMsg)
                })
                .addTo(composite)
        } else {
            _downloadProgress.value = 100
            onComplete?.invoke()
        }
    }


    /**
     * 클러스터링 함수 세팅 및 실행 이후의 함수를 콜백안에서 처리함
     */
    private fun buildFaceClusteringThen(afterRunnable: Runnable?) {
        faceClusteringWrapper.buildSensetimeFaceClustering {
            // The follow-up runs inside the build callback, so the search starts only once the
            // engine has been built.
            afterRunnable?.run()
        }
    }

    /**
     * 모델이 준비되면 ViewModel이 정리되지 않은 경우에만 onReady 실행
     */
    private fun downloadModelThen(onReady: () -> Unit) {
        // On failure only the loading flag is reset and onReady never runs, so no search starts.
        downloadModel({
            if (!cleared) {
                onReady()
            }
        }, { errorMessage ->
            if (!cleared) {
                _loading.value = false
            }
        })
    }

    fun searchSimilarPresets(
        editInputBitmap: Bitmap,
        presetList: List<PresetItem>,
    ) {
        // A second call while a search is running is ignored. Otherwise the previous error and
        // progress are reset, and cleared is reset so that the later guards let this search
        // through.
        if (_loading.value) return
        _loading.value = true
        _errorMessage.value = null
        _downloadProgress.value = 0
        cleared = false

        downloadModelThen {
            startSearch(editInputBitmap, presetList)
        }
    }

    /** The photo being edited; the searches that requestRecommend starts compare its face. */
    private var inputBitmap: Bitmap? = null

    /** Searches the stored presets for one made from a face like the one in the edited photo. */
    fun requestRecommend() {
        viewModelScope.launch {
            presetLoadJob.join()
            inputBitmap?.let { searchSimilarPresets(it, presetList.value) }
        }
    }

    fun getRecommendFlow(): StateFlow<PresetRecommendResult> = recommendResult

    /**
     * Each recommendation found from now on. Collecting it starts a search on the given photo (or
     * the last one given).
     */
    fun getRecommendEvent(editInputBitmap: Bitmap? = null): Flow<PresetRecommendResult> {
        editInputBitmap?.let { inputBitmap = it }
        return recommendResult.drop(1).filter { !it.isEmpty() }.onStart { requestRecommend() }
    }

    fun getResultSubject(): BehaviorSubject<PresetRecommendResult> = resultSubject

    fun getPresetListObservable(): Observable<List<PresetItem>> {
        return Observable.just(emptyList())
    }

    fun logRecommendation(itemCode: String, recommendResult: PresetRecommendResult) {
        EventLogger.sendEvent("edit", "recommendBanner", itemCode, paramsOf(pairOf("Preset_score", recommendResult.score)))
    }

    private fun startSearch(
        editInputBitmap: Bitmap,
        presetList: List<PresetItem>,
    ) {
        if (cleared) {
            _loading.value = false
            return
        }

        if (!workerThread.canPost()) {
            // 이미 종료된 스레드는 다시 시작할 수 없으므로 새로 생성
            if (workerThread.state != Thread.State.NEW) {
                workerThread = SearchWorkerThread()
            }
            workerThread.start()
        }

        // If the engine is not valid, it is built first and the search continues from the build
        // callback; otherwise the search runs directly.
        workerThread.post {
            if (!faceClusteringWrapper.isValid()) {
                buildFaceClusteringThen {
                    performSimilaritySearch(editInputBitmap, presetList)
                }
                return@post
            }

            performSimilaritySearch(editInputBitmap, presetList)
        }
    }

    /**
     * 실제 유사도 검색을 수행하는 메인 메소드
     */
    private fun performSimilaritySearch(
        editInputBitmap: Bitmap,
        presetList: List<PresetItem>,
    ) {
        // The coroutine runs on viewModelScope, so state writes stay there while the heavy
        // comparison moves to the background dispatcher.
        viewModelScope.launch {
            try {
                // cancel 상태에서는 아예 작업 실행하지 않음
                if (cleared) {
                    _loading.value = false
                    return@launch
                }

                // Perform similarity search in the background
                searching = true
                val foundPreset = withContext(AppDispatchers.background()) {
                    searchSimilarPresetsInternal(editInputBitmap, presetList)
                }

                if (!cleared) {
                    _recommendResultState.value = foundPreset
                }

                PresetRecommendTracker.onRecommendComplete()
            } catch (e: Exception) {
                if (!cleared) {
                    _errorMessage.value = e.message
                }
            } finally {
                // Runs on success, on failure and on the cleared early return. Because the engine
                // is released each time, the next search rebuilds it on a new thread.
                _loading.value = false
                searching = false
                releaseResources()
            }
        }
    }

    /**
     * 백그라운드에서 유사도 검색 수행
     */
    private suspend fun searchSimilarPresetsInternal(
        editInputBitmap: Bitmap,
        presetList: List<PresetItem>,
    ): PresetRecommendResult {
        // cancel 확인 - ViewModel이 정리된 상태면 빈 결과 반환
        if (cleared) {
            return PresetRecommendResult.empty()
        }

        // presetList ids 추출
        val targetBitmapIdList = presetList.map { it.id }
        val findBestFaces: List<FaceSimilarityResult> =
            faceSimilarityFinder.findSimilarFaces(editInputBitmap, targetBitmapIdList, 0L)

        // cancel 확인 - 백그라운드 작업 완료 후에도 체크
        if (cleared) {
            return PresetRecommendResult.empty()
        }

        val scores = findBestFaces.map { it.score }
        scoreSubject.onNext(scores)

        // Only scores of at least 0.65 count. For example, scores of 0.5, 0.7 and 0.68 keep 0.7
        // and 0.68, and the highest, 0.7, wins. If every score is below 0.65, the result is empty.
        val foundPresetResult = findBestFaces
            .filter { it.score >= 0.65f }
            .maxByOrNull { it.score }

        return foundPresetResult?.let { result ->
            val preset = presetList.find { it.id == result.id } ?: PresetItem.empty()
            PresetRecommendResult(
                preset,
                result.score
            )
        } ?: PresetRecommendResult.empty()
    }

    /**
     * The handler exists only between start and quitSafely, so posts made outside that window are
     * silently dropped.
     */
    private class SearchWorkerThread : HandlerThread(SearchWorkerThread::class.java.simpleName) {
        private var handler: Handler? = null

        fun canPost(): Boolean = isAlive && handler != null

        fun post(runnable: Runnable) {
            if (isAlive) handler?.post(runnable)
        }

        fun postAtFrontOfQueue(runnable: Runnable) {
            if (isAlive) handler?.postAtFrontOfQueue(runnable)
        }

        override fun quitSafely(): Boolean {
            handler = null
            return super.quitSafely()
        }

        override fun start() {
            super.start()
            handler = Handler(looper)
        }
    }

    override fun onCleared() {
        super.onCleared()
        cleared = true
        composite.clear()

        // The release is posted only while the worker is alive and no comparison is running; a
        // running comparison is released by its finally block. After a finished search, the
        // finally block has already released the engine and quit the thread.
        if (workerThread.isAlive && !searching) {
            releaseResources()
        }
    }
}
