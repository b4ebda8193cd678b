/*
 * Drives a photo enhancement screen: it finds faces in the current photo, loads HD face model info
 * for the first face, then gets an enhanced image for a chosen portrait item and background item.
 * A saved file for that pair is used when one exists; otherwise the repository is asked for one.
 * initEnhanceModel (or retryEnhance) fills enhanceModelState, and requestEnhance does nothing
 * until that result reports ready. Per-item states sit in the shared stateMap and are re-emitted
 * through stateEvents to build the screen state. Results pass through resultChannel and are split
 * by type into separate flows, while a weighted progress handler feeds progressState.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.enhance

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.edit.enhance.api.model.EnhanceModelInfo
import com.linecorp.sodacam.android.ep.model.EPApiError
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.EPEnhanceRepository
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.data.EPEnhanceTempFileHelper
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceBackgroundItem
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhancePortraitItem
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceState
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EPEnhanceTab
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceItem
import com.linecorp.sodacam.android.ep.photo.tools.feature.enhance.model.EnhanceRequest
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import kotlin.collections.emptyList
import unnamed.DispatcherProvider
import unnamed.EnhanceFaceResult
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.EPEnhanceRepositoryModule
import unnamed.HandleResult
import unnamed.KuruEnhanceProcessor
import unnamed.Result2
import unnamed.PhotoSaveController
import unnamed.UnlockInfo

/**
 * The repository performs the remote enhance request, fetches face info and is cancelled when the
 * view model is cleared.
 */
class EPEnhanceViewModel(
    private val repository: EPEnhanceRepository
) : ViewModel() {

    /**
     * receiveAsFlow hands each element to only one collector, which is why sharedResults re-shares
     * the stream for the several filtered flows below.
     */
    internal val resultChannel = Channel<HandleResult>()
    private val resultFlow = resultChannel.receiveAsFlow()


    /**
     * The face detection result; EnhanceFaceResult.empty() doubles as the "not loaded yet" marker
     * that retryEnhance compares against.
     */
    private val enhanceModelState =
        MutableStateFlow(EnhanceFaceResult.empty())
    private val selectedTabState = MutableStateFlow<EPEnhanceTab>(EPEnhanceTab.None)
    private val _selectedTab = selectedTabState.asStateFlow() // 실시간 탭 상태를 추적하는 StateFlow
    private val progressState = MutableStateFlow(0)
    /**
     * The handler ticks on its own background scope, so each update is moved onto viewModelScope
     * before it is emitted into progressState.
     */
    private val progressHandler = EnhanceProgressHandler { progress ->
        viewModelScope.launch {
            progressState.emit(progress)
        }
    }
    /**
     * The list depends only on the tab; enhanceModelState is combined in only so the list is
     * re-emitted whenever the face result changes, and its value is ignored.
     */
    private val _enhanceList = combine(
        enhanceModelState,
        _selectedTab,  // 실시간 업데이트 반영
    ) { _, selected ->
        when (selected) {
            EPEnhanceTab.Portrait -> EPEnhancePortraitItem.values().toList<EnhanceItem>()
            EPEnhanceTab.Background -> EPEnhanceBackgroundItem.values().toList<EnhanceItem>()
            else -> emptyList()
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * portraitItem and backgroundItem hold the items of the last result that succeeded; only
     * finishEnhance(true) updates them.
     */
    private val portraitItem = MutableStateFlow<EnhanceItem>(EnhanceItem.NONE)
    private val backgroundItem = MutableStateFlow<EnhanceItem>(EnhanceItem.NONE)
    /**
     * The pair most recently requested, which finishEnhance reads to know which items to mark,
     * whatever the committed items are.
     */
    private val selectedPair = MutableStateFlow(EnhanceRequest.EMPTY)
    private var requestJob: Job? = null
    private var hdFaceJob: Job? = null


    /**
     * Shared mutable map from item to state; the same instance is emitted each time, and
     * MutableSharedFlow does not drop equal values, so every emit still re-runs the collectors.
     */
    internal val stateMap = mutableMapOf<EnhanceItem, EPEnhanceState>()
    private val stateEvents = MutableSharedFlow<Map<EnhanceItem, EPEnhanceState>>(
        replay = 1
    )

    /**
     * The portrait item's state wins over the background's; if neither item has an entry the state
     * is NONE. For example, portrait HD_FACE at SUCCESS and background at LOADING gives SUCCESS.
     */
    private val _uiState = combine(
        portraitItem,
        backgroundItem,
        stateEvents
    ) { portrait, background, states ->
        states[portrait] ?: states[background] ?: EPEnhanceState.NONE
    }
        .stateIn(viewModelScope, SharingStarted.Eagerly, EPEnhanceState.NONE)

    /**
     * Only faceModelResult.detected matters; _uiState is combined in solely so the value is
     * recomputed on each state change.
     */
    private val tabVisible = combine(
        enhanceModelState,
        _uiState
    ) { faceModelResult, _ ->
        return@combine faceModelResult.detected
    }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun getTabVisible() = tabVisible

    private fun getSelectedPair() = selectedPair.value

    /**
     * Tabs other than Portrait and Background leave both committed items unchanged.
     */
    private fun updateTabItem(item: EnhanceItem, tab: EPEnhanceTab) {
        when (tab) {
            EPEnhanceTab.Portrait -> portraitItem.value = item
            EPEnhanceTab.Background -> backgroundItem.value = item
            else -> {}
        }
    }

    internal fun updateEnhanceList(portrait: EnhanceItem, bg: EnhanceItem) {
        selectedPair.value = EnhanceRequest(portrait, bg)
    }

    /**
     * Both items receive the same state, and the map is re-emitted on viewModelScope so observers
     * of stateEvents see the change.
     */
    private fun setState(
        portraitModel: EnhanceItem,
        backgroundModel: EnhanceItem,
        state: EPEnhanceState
    ) {
        putState(portraitModel, state)
        putState(backgroundModel, state)

        viewModelScope.launch {
            stateEvents.emit(stateMap)
        }
    }

    /**
     * A SUCCESS entry is never overwritten, so once an item has succeeded, later LOADING or FAILED
     * calls for it are ignored and isLoading only reflects items that have not succeeded.
     */
    private fun putState(item: EnhanceItem, state: EPEnhanceState) {
        if (stateMap[item] == EPEnhanceState.SUCCESS) return
        stateMap[item] = state
    }

    /**
     * 처리까지 완료된 상태인지 체크한다.
     */
    suspend fun awaitUiLoaded() =
        _uiState.filter { it.isLoading || it.isSuccess }.first()

    /**
     * Logs the committed items, not the pair that may still be in flight.
     */
    fun createNClickLog() =
        EPNClickEvent.Enhance(
            getPortraitItem(),
            getBackgroundItem()
        )

    /**
     * Setting the flag makes initEnhanceModel stop at its next check; an error or failure is
     * reported only when some item is still LOADING, so cancelling while idle changes no state.
     */
    fun cancel(showErrorAlert: Boolean = true) {
        cancelled.set(true)
        cancelJobs()
        progressHandler.reset()
        if (isLoading()) {
            if (showErrorAlert) {
                handleError(EPApiError.CancelError)
            } else {
                finishEnhance(false)
            }
        }
    }

    fun cancelJobs(){
        hdFaceJob?.cancel()
        requestJob?.cancel()
    }

    /**
     * Marks the selected pair, not the committed items; only on success are the two items
     * committed to their tabs.
     */
    fun finishEnhance(isSuccess: Boolean) {
        val portrait = getSelectedPair().portraitItem
        val bg = getSelectedPair().bgItem
        if (isSuccess) {
            setState(
                portrait,
                bg,
                EPEnhanceState.SUCCESS
            )
            updateTabItem(portrait, EPEnhanceTab.Portrait)
            updateTabItem(bg, EPEnhanceTab.Background)
        } else {
            setState(portrait, bg, EPEnhanceState.FAILED)
        }
    }

    fun getEnhanceList() = _enhanceList

    fun getUiStateFlow() = _uiState

    fun getResultFlow() = resultFlow

    /**
     * The result stream shared by the fragment's collectors, each taking its own variant: a cached
     * path, a result file, or an error event.
     */
    private val sharedResults = resultFlow.shareIn(viewModelScope, SharingStarted.Lazily)

    /**
     * sharedResults is started lazily by the first subscriber and has no replay, so a result
     * emitted while no flow of the matching type is collected is not seen later.
     */
    fun resultPathFlow() = sharedResults.filterIsInstance<HandleResult.HandleCache>().map { it.result }

    fun resultFileFlow() = sharedResults.filterIsInstance<HandleResult.HandleSuccessV2>().map { it.result }

    /** Enhance results still to be expanded into their other portrait/background pairs before they are shown. */
    fun enhanceResultFlow() = sharedResults.filterIsInstance<HandleResult.HandleSuccess>().map { it.result }

    fun eventFlow() = sharedResults.filterIsInstance<HandleResult.HandleError>().map { it.error }

    /** Whether an enhanced image is on screen; the fragment sets it when a result is shown or fails. */
    private val resultReady = MutableStateFlow(false)

    fun setResultReady(ready: Boolean) {
        resultReady.value = ready
    }

    fun previewState() = resultReady.asStateFlow()

    fun getEnhanceModelState() = enhanceModelState.value

    /**
     * Counts any item that ever succeeded, since putState keeps SUCCESS entries forever.
     */
    fun hasAnySuccess() = stateMap.values.any { it.isNone.not() && it.isSuccess }

    fun getProgress() = progressState.asStateFlow()

    fun getBackgroundItem() = backgroundItem.value

    fun getPortraitItem() = portraitItem.value

    fun getSelectedTab() = _selectedTab.value

    fun getSelectedTabFlow() = _selectedTab

    /**
     * Items with no entry yet are reported as LOADING, not NONE.
     */
    fun getStateFlow(item: EnhanceItem) = stateEvents.map {
        it.getOrDefault(item, EPEnhanceState.LOADING)
    }.distinctUntilChanged()

    fun getUiLoadedFlow() = uiLoaded

    /**
     * Copies the current photo into the "none" file, then gets the face cache key and the detected
     * faces, checking the cancel flag after each awaited step. With at least one face it also
     * loads HD face info; a missing part of that info becomes a NetworkError. The face result is
     * published only at the end, which is what lets requestEnhance proceed.
     */
    internal suspend fun initEnhanceModel(
        photoSaveManager: PhotoSaveController,
        controller: KuruEnhanceProcessor,
    ) {
        cancelled.set(false)
        progressHandler.startFaceMarkProgress()

        val file = File(photoSaveManager.getCurrentPath())
        EPEnhanceTempFileHelper.copyToNoneFile(file)
        val sourceBitmap = EPEnhanceTempFileHelper.getOriginalBitmap()
        // The key is kept in cacheKey and passed with every repository request.
        cacheKey = controller.getFaceDataAsync(sourceBitmap).await()

        val faceList = controller.detectFaces(sourceBitmap).await()

        if (cancelled.get()) {
            handleError(EPApiError.CancelError)
            return
        }


        // Only the position array of each detected face is kept; the face bitmaps are used only
        // for the HD face step.
        val cropList = mutableListOf<FloatArray>()

        faceList.forEach {
            cropList.add(it.second)
        }

        var hdFaceModelInfo: EnhanceModelInfo? = null
        var cropListForHdFace: MutableList<FloatArray>? = null

        // With no faces the HD face step is skipped and the result is stored with null model info
        // and null HD face positions.
        if (faceList.firstOrNull() != null) {
            val deferredData = loadHdFaceInfo(
                sourceBitmap,
                controller,
                faceList
            )
            val data = deferredData.await()
            if (cancelled.get()) {
                handleError(EPApiError.CancelError)
                return
            }
            hdFaceModelInfo = data.first
            cropListForHdFace = data.second

            // The partial result is stored before the error so enhanceModelState keeps the
            // detected face positions, which retryEnhance's check can then find.
            if (hdFaceModelInfo == null || cropListForHdFace == null) {
                setSelectedPair(cropList, hdFaceModelInfo, cropListForHdFace)

                handleError(EPApiError.NetworkError)
                return
            }
        }

        if (cancelled.get()) {
            handleError(EPApiError.CancelError)
            return
        }
        // Cancels the face-mark ticker and sets its share to 100, i.e. 5 of the total progress.
        progressHandler.setFaceMarkDone(100)

        viewModelScope.launch {
            setSelectedPair(
                cropList,
                hdFaceModelInfo,
                cropListForHdFace
            )
        }
    }

    /**
     * Saves the first face's bitmap at index 0 and loads its HD face info in hdFaceJob, replacing
     * any earlier job. The returned deferred is completed in the job body and again on completion;
     * the second complete has no effect, but it keeps the caller from waiting forever when the job
     * is cancelled, in which case it receives whatever values had been captured, possibly both
     * null.
     */
    private suspend fun loadHdFaceInfo(
        sourceBitmap: Bitmap?,
        controller: KuruEnhanceProcessor,
        faceList: Array<Pair<Bitmap, FloatArray>>,
    ): CompletableDeferred<Pair<EnhanceModelInfo?, MutableList<FloatArray>?>> {
        val deferred = CompletableDeferred<Pair<EnhanceModelInfo?, MutableList<FloatArray>?>>()

        var modelInfo: EnhanceModelInfo? = null
        var cropList: MutableList<FloatArray>? = null

        val fbm = faceList[0].first

        val hdFaceFilePath = EPEnhanceTempFileHelper.saveHDFaceOriginalFaceBitmap(0, fbm)


        hdFaceJob?.cancel()
        hdFaceJob = viewModelScope.launch {
            // The HD face info (model info from the server, HD face positions from the engine) is
            // loaded by loadHdFaceInfo (LoadHdFaceInfo.kt) from the saved first face.
            val loaded = CompletableDeferred<Pair<EnhanceModelInfo?, List<FloatArray>?>>()
            // The full source bitmap is passed when present, falling back to the face bitmap
            // itself.
            loadHdFaceInfo(hdFaceFilePath, controller, sourceBitmap ?: fbm, loaded)
            val (info, posList) = loaded.await()
            if (posList != null) {
                cropList = posList.toMutableList()

                // Appends one single-element array holding 0f after the HD face positions, so two
                // positions give a list of three entries.
                val ar1 = FloatArray(1) { _ ->
                    0f
                }
                cropList?.add(ar1)
            }
            modelInfo = info
            // When posList is null, cropList stays null and initEnhanceModel reports a network
            // error.
            deferred.complete(Pair(modelInfo, cropList))
        }.also { job ->
            job.invokeOnCompletion { deferred.complete(Pair(modelInfo, cropList)) }
        }

        return deferred
    }

    fun isLoading(): Boolean {
        return stateMap.values.any { it.isLoading }
    }

    /**
     * With no tab selected an item counts as selected when it is either committed item; otherwise
     * only the current tab's item is compared.
     */
    fun isSelectedFlow(item: EnhanceItem) =
        combine(
            _selectedTab,
            portraitItem,
            backgroundItem
        ) { selectedTab, portraitItem, backgroundItem ->
            when (selectedTab) {
                EPEnhanceTab.None -> portraitItem == item || backgroundItem == item
                EPEnhanceTab.Portrait -> portraitItem == item
                EPEnhanceTab.Background -> backgroundItem == item
            }
        }.distinctUntilChanged()

    /**
     * Only the given tab's item is replaced. For example, on the Background tab selecting item X
     * requests (current portrait, X).
     */
    fun selectTab(item: EnhanceItem, tab: EPEnhanceTab = getSelectedTab()) {
        val portraitItemValue = when (tab) {
            EPEnhanceTab.Portrait -> item
            else -> getPortraitItem()
        }

        val backgroundItemValue = when (tab) {
            EPEnhanceTab.Background -> item
            else -> getBackgroundItem()
        }

        requestEnhance(portraitItemValue, backgroundItemValue)
    }

    /**
     * Shared by the suspend steps of initEnhanceModel and the callers that reset it; AtomicBoolean
     * keeps reads and writes visible across threads.
     */
    private val cancelled = AtomicBoolean(false)
    private var cacheKey = ""
    /**
     * Does nothing before the face result is ready or while an item is loading. The pair is
     * recorded before the cache checks, so finishEnhance inside handleCache marks this pair.
     */
    private fun requestEnhance(
        portraitModel: EnhanceItem,
        bgModel: EnhanceItem,
    ) {
        val enhanceModelInfo = enhanceModelState.value

        cancelled.set(false)
        if (enhanceModelInfo.isReady.not()) return
        if (isLoading()) return

        updateEnhanceList(
            portraitModel,
            bgModel
        )

        // When both items are none the untouched copy of the photo is shown without a request.
        if (portraitModel.isNone() && bgModel.isNone()) {
            val file = EPEnhanceTempFileHelper.getNoneFile()
            handleCache(file)
            return
        }

        // A file already saved for this mode pair is reused instead of requesting it again.
        val enhanceFile = EPEnhanceTempFileHelper.getModelPairFile(portraitModel.mode, bgModel.mode)

        if (enhanceFile.exists()) {
            handleCache(enhanceFile)
            return
        }

        setState(
            portraitModel,
            bgModel,
            EPEnhanceState.LOADING
        )

        // Any request still running is cancelled so only the latest pair's result is delivered.
        requestJob?.cancel()
        requestJob = viewModelScope.launch {
            val ret = repository.request(portraitModel.mode, bgModel.mode, cacheKey)

            when (ret) {
                is Result2.SuccessResult -> {
                    // The success payload is cast to File; another type would throw inside this
                    // coroutine.
                    handleSuccess(ret.data as File)
                }

                is Result2.ErrorResult2 -> {
                    handleError(ret.error)
                }
            }
        }
    }

    /**
     * Marks the selected pair successful first, then sends the file with its flag set to false.
     */
    private fun handleCache(file: File) {
        viewModelScope.launch {
            finishEnhance(true)
            resultChannel.send(
                HandleResult.HandleSuccessV2(
                    file,
                    false
                )
            )
        }
    }

    private fun handleError(error: EnhanceErrorType) {
        viewModelScope.launch {
            finishEnhance(false)
            resultChannel.send(HandleResult.HandleError(error))
        }
    }

    /**
     * Leaves stateMap unchanged, so the requested items stay LOADING until finishEnhance is
     * called. The flag is true only when no item has succeeded yet, e.g. for the first result of
     * the screen.
     */
    private fun handleSuccess(result: File) {
        viewModelScope.launch {
            val finished = stateMap.none {
                it.value.isSuccess
            }
            resultChannel.send(
                HandleResult.HandleSuccessV2(
                    result,
                    finished
                )
            )
        }
    }

    private val faceState = MutableStateFlow<UnlockInfo>(
        UnlockInfo.empty
    )

    private val faceStateFlow = faceState
        .map { it.isSelf }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * True whenever the combined screen state is anything other than NONE.
     */
    private val enhanceFlow2 = _uiState.map { it.isNone.not() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun getEnhanceFlow2() = enhanceFlow2

    private val uiLoaded = MutableStateFlow(true)

    /**
     * combine in _uiState emits only after every source has emitted once, so this first emit of
     * the empty map is needed for _uiState to move past its initial value.
     */
    init {
        viewModelScope.launch {
            stateEvents.emit(stateMap)
        }
    }

    @Throws(IOException::class)
    suspend fun getFileInfo(
        filePath: String
    ) = repository.fetchFaceInfo(filePath)

    /**
     * If the face result was never loaded, or faces were found without model info, the model is
     * reloaded in the background with the selected pair shown as LOADING. requestEnhance then runs
     * at once and returns early while the model is not ready.
     */
    internal fun retryEnhance(
        photoSaveManager: PhotoSaveController,
        controller: KuruEnhanceProcessor,
    ) {
        cancelled.set(false)
        if (enhanceModelState.value == EnhanceFaceResult.empty() || (enhanceModelState.value.detected && enhanceModelState.value.enhanceModelInfo == null)) {
            progressHandler.reset()
            viewModelScope.launch {
                setState(
                    getSelectedPair().portraitItem,
                    getSelectedPair().bgItem,
                    EPEnhanceState.LOADING
                )
                withContext(DispatcherProvider.background()) {
                    initEnhanceModel(photoSaveManager, controller)
                }
            }
        }
        // setWaitDone cancels the running ticker and fills the wait share; startWaitProgress then
        // ticks the enhance share from 0.
        progressHandler.setWaitDone(100)
        progressHandler.startWaitProgress()
        requestEnhance(getSelectedPair().portraitItem, getSelectedPair().bgItem)
    }

    /**
     * With faces detected, an unknown portrait key falls back to HD_FACE and an unknown background
     * key to none; without faces, portrait is none and background falls back to Natural. The
     * Background tab opens only when no portrait key was given and the background is not none.
     */
    fun applyInitialItems(
        portrait: String?,
        background: String?
    ) {
        val a1 = if (enhanceModelState.value.detected) {
            EPEnhancePortraitItem.findByKeyName(portrait) ?: EPEnhancePortraitItem.HD_FACE
        } else EnhanceItem.NONE

        val a2 = if (enhanceModelState.value.detected) {
            EPEnhanceBackgroundItem.findByKeyName(background) ?: EnhanceItem.NONE
        } else {
            EPEnhanceBackgroundItem.findByKeyName(background) ?: EPEnhanceBackgroundItem.Natural
        }

        progressHandler.setWaitDone(100)
        progressHandler.startWaitProgress()
        requestEnhance(a1, a2)
        if (portrait == null && a2.isNone().not()) {
            setTab(EPEnhanceTab.Background)
        }
    }

    /**
     * Despite its name, this replaces the face result in enhanceModelState, which re-triggers the
     * list and tab visibility flows.
     */
    fun setSelectedPair(
        posList: List<FloatArray>,
        enhanceModelInfo: EnhanceModelInfo?,
        hdFacePosList: List<FloatArray>?
    ) {
        enhanceModelState.value = EnhanceFaceResult(posList, enhanceModelInfo, hdFacePosList)
    }

    /**
     * Also clears the cancel flag, so a tab change after cancel lets later loading steps run
     * again.
     */
    fun setTab(item: EPEnhanceTab) {
        cancelled.set(false)
        selectedTabState.value = item
    }

    /**
     * The progress ticker runs on its own scope, outside viewModelScope, so it is cancelled here
     * through reset.
     */
    override fun onCleared() {
        repository.cancel()
        progressHandler.reset()
        hdFaceJob?.cancel()
        hdFaceJob = null

        requestJob?.cancel()
        requestJob = null
    }

    /**
     * The weights sum to 1.0, so each stage's 0..100 value adds up to 0..100 overall. Mid-enhance,
     * for example, 100*0.05 + 100*0.1 + 50*0.7 + 0*0.15 = 50. Only reset writes finishProgress, so
     * with the other three at 100 the total is 85.
     */
    class EnhanceProgressHandler(val onProgressUpdate: (Int) -> Unit) {
        internal var faceMarkProgress = 0
        private var waitProgress = 0
        internal var enhanceProgress = 0
        private var finishProgress = 0

        private val markWeight = 0.05f
        private val waitWeight = 0.1f
        private val enhanceWeight = 0.7f
        private val finishWeight = 0.15f

        private var job: Job? = null

        fun getProgress(): Int {
            // toInt truncates, so a face-mark value of 1 (0.05) still reports 0.
            return (faceMarkProgress * markWeight + waitProgress * waitWeight + enhanceProgress * enhanceWeight + finishProgress * finishWeight).toInt()
        }

        /**
         * Ticks one step every 100 ms, 101 steps for the default range, on a new scope not tied to
         * the view model; each start replaces the previous ticker.
         */
        fun startFaceMarkProgress(start: Int = 0, end: Int = 100) {
            job?.cancel() // 이전에 실행되던 heartbeat 작업 취소
            job = CoroutineScope(DispatcherProvider.background()).launch {
                for (progress in start..end) {
                    faceMarkProgress = progress
                    onProgressUpdate(getProgress())
                    delay(100L)
                }
            }
        }

        /**
         * Marks face-mark and wait as complete (15 of the total) and restarts the enhance share
         * from 0.
         */
        fun startWaitProgress(start: Int = 0, end: Int = 100) {
            faceMarkProgress = 100
            waitProgress = 100
            enhanceProgress = 0

            job?.cancel() // 이전에 실행되던 heartbeat 작업 취소
            job = CoroutineScope(DispatcherProvider.background()).launch {
                for (progress in start..end) {
                    enhanceProgress = progress
                    onProgressUpdate(getProgress())
                    delay(100L)
                }
            }
        }

        fun setFaceMarkDone(g: Int) {
            job?.cancel()
            faceMarkProgress = g
            onProgressUpdate(getProgress())
        }

        fun setWaitDone(h: Int) {
            job?.cancel()
            waitProgress = h
            onProgressUpdate(getProgress())
        }

        /**
         * No update is sent here, so progressState keeps its last value until the next tick.
         */
        fun reset() {
            faceMarkProgress = 0
            waitProgress = 0
            enhanceProgress = 0
            finishProgress = 0
            job?.cancel()
        }
    }

    companion object {
        /**
         * Each factory use builds a new repository from a fresh module.
         */
        val Factory: ViewModelProvider.Factory
            get() = viewModelFactory {
                initializer {
                    val module = EPEnhanceRepositoryModule()
                    EPEnhanceViewModel(
                        repository = module.provideRepository()
                    )
                }
            }
    }

    /** For the handlers beside this view model that send results. */
    internal fun getResultChannelOf() = resultChannel

    /** The progress that getProgress() shows, for emitProgress beside this view model. */
    internal val progressFlow get() = progressState
}
