/*
 * Runs the hair-style editing panel: it loads style categories, downloads style assets, and
 * applies them to the photo as AI-processed stickers. The UI reads several state flows: the
 * category load result, the ids still downloading, the selected item, the selected category, and
 * whether the list takes touches. Apply, intensity and clear requests go out through
 * progressEvent, and overlay updates go out through progressEvents(). A selection first waits for
 * a face result from onFaceDetected or onNoFace. It then applies the style or, for a paid style a
 * non-VIP user has not unlocked, shows a purchase tooltip and a before/after preview. The host
 * reports processing through onUiEvent, and the inner ProgressController turns those reports into
 * animated percentage messages, a timeout ramp and a final 100% and finish step.
 */
package com.linecorp.sodacam.android.edit.aifilters.aihair

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.RequestManager
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.sodacam.android.edit.view.EditAiHairBottomView
import com.linecorp.sodacam.android.edit.view.aihair.AiHairAction
import com.linecorp.sodacam.android.edit.view.aihair.AiHairListUiStatus
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel
import com.linecorp.sodacam.android.purchase.PriceFormatter
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.script.async.command.AsyncCommandType
import com.linecorp.sodacam.android.script.async.command.AsyncHideProgress
import com.linecorp.sodacam.android.script.server_request.AiFaceMaxNotAvailable
import com.linecorp.sodacam.android.script.server_request.AsyncProgressException
import com.linecorp.sodacam.android.script.server_request.MultipleFaceException
import com.linecorp.sodacam.android.script.server_request.ServiceNotAvailable
import com.linecorp.sodacam.android.script.server_request.TimeOut
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.VipType
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.AnalyticsLogger as Analytics
import unnamed.SchedulerProvider2 as AppSchedulers
import unnamed.AiHairCategory
import unnamed.AiHairItem as ContentItem
import unnamed.ApplyEvent
import io.reactivex.disposables.CompositeDisposable as DisposableContainer
import io.reactivex.disposables.SerialDisposable as DisposableSlot
import unnamed.DisposableUtils
import unnamed.NetworkUtils
import unnamed.PendingStickerStore
import unnamed.ResourceDimens
import unnamed.RunnableHelper
import unnamed.RxExtensions
import unnamed.BeforeAfterLoader
import unnamed.ScpTask
import unnamed.AiProcessHost
import unnamed.AiStickerDownloader as StickerLoader
import com.linecorp.sodacam.android.edit.aiface.sample
import unnamed.AiResultCache as StickerTracker
import unnamed.UiEvent
import unnamed.UiEventListener
import unnamed.ProgressEvent

/**
 * Implements UiEventListener to receive the host's processing events and AiProcessHost to hand the
 * host the overlay event stream.
 */
@StabilityInferred(parameters = 0)
class AiHairViewModel : ViewModel(), UiEventListener, AiProcessHost {

    /**
     * An id of -1 with no slider marks "nothing selected"; scrollToCenter is true whenever a style
     * is applied or previewed.
     */
    data class SelectedItem(val id: Long, val hasSlider: Boolean, val scrollToCenter: Boolean) {
        companion object {
            /**
             * One shared empty instance; since SelectedItem is a data class, any (-1, false,
             * false) value compares equal to it.
             */
            private val EMPTY = SelectedItem(-1L, false, false)

            fun getEmpty(): SelectedItem = EMPTY
        }
    }

    /**
     * Supplies the sticker id the host currently shows; applySticker compares it to skip
     * re-applying a cached result that is already on screen.
     */
    interface StickerIdProvider {
        fun getCurrentStickerId(): Long
    }

    /**
     * onFaceDetected and onNoFace publish FACE or ERROR_NOFACE; the selection waits filter out
     * UNSPECIFIED and act on the first other value.
     */
    enum class AiHairFaceStatus {
        ERROR_NOFACE, FACE, UNSPECIFIED
    }

    /**
     * Receives every user-facing effect (messages, VIP tooltips, seek bar, guide, cancel and
     * confirm); while it is null these effects are dropped.
     */
    var bottomViewListener: EditAiHairBottomView.OnBtnClickListener? = null
        private set
    private var stickerIdProvider: StickerIdProvider? = null
    private var requestManager: RequestManager? = null
    /**
     * Ids of assets whose download is running; after each change a copy is re-emitted through
     * selectedIdsFlow.
     */
    private val progressIds = mutableSetOf<Long>()

    /**
     * Holds a list snapshot of progressIds so the UI can mark items whose download is still
     * running.
     */
    private val _selectedStickerIds = MutableStateFlow<List<Long>>(emptyList())
    val selectedIdsFlow = _selectedStickerIds.asStateFlow()

    /**
     * Starts at 0 and is reset to 0 by clearAll; processScheme and onCategorySelected move it.
     */
    private val _selectedCategoryIndex = MutableStateFlow(0)
    val categoryIndexFlow = _selectedCategoryIndex.asStateFlow()

    /**
     * Set before processing or preview loading starts so the list highlights the item at once;
     * errors, cancel and clearAll reset it to empty.
     */
    private val _selectedSticker = MutableStateFlow(SelectedItem.getEmpty())
    val selectedItemFlow = _selectedSticker.asStateFlow()

    /**
     * Starts as Loading; loadCategories sets it to the repository's state, or to Error when the
     * load fails.
     */
    private val _uiState = MutableStateFlow<AiHairListUiStatus>(AiHairListUiStatus.Loading)
    val loadingStateFlow = _uiState.asStateFlow()

    /**
     * False while a style is being processed; the list is then dimmed and takes no touches.
     */
    private val _isAssetLoading = MutableStateFlow(true)
    val isEnableAiFlow = _isAssetLoading.asStateFlow()

    /**
     * Carries overlay events: progress text, before/after preview, hide and finish. Being a
     * PublishSubject, it does not replay past events to late subscribers.
     */
    private val _effectState = PublishSubject.create<ProgressEvent>()

    /**
     * Sends the host Apply requests with the sticker model, Intensity values and Clear.
     */
    private val _progressEvent = PublishSubject.create<ApplyEvent>()
    val progressEvent: Observable<ApplyEvent> = _progressEvent

    /**
     * A BehaviorSubject replays the latest face result, so a selection made after detection is
     * handled at once, while one made earlier waits for the result.
     */
    private val faceStatus = BehaviorSubject.create<AiHairFaceStatus>()

    /**
     * Holds the before/after preview and category-load subscriptions; clearAll and onCleared clear
     * it.
     */
    private val disposables = DisposableContainer()
    private val processor = ProgressController()
    /**
     * Remembers a previewed paid sticker and its asset so refreshSliderPublic and isVipSelected
     * can still reach it after the processor selection is cleared.
     */
    private val pendingSticker = PendingStickerStore()
    /**
     * Looked up by sticker id in applySticker and the EventRequest branch; if it holds the current
     * sticker, request-driven progress is skipped.
     */
    val stickerTracker = StickerTracker()

    // Shows a before/after preview for a paid sticker the user has not purchased yet.
    private fun showBeforeAfter(stickerModel: DownloadedStickerModel, assetModel: ScpAssetModel) {
        val manager = requestManager
        // Returns early when no Glide manager is set or this asset is already selected, so a
        // repeated tap does not reload the same preview.
        if (manager == null || _selectedSticker.value.id == assetModel.id) {
            return
        }
        _selectedSticker.value = SelectedItem(assetModel.id, stickerModel.hasConfigSlider(), true)
        // Kept so the purchase callback and refreshSliderPublic can find this pair later.
        pendingSticker.save(stickerModel, assetModel)
        val disposable = RxExtensions.observeOnMainSingle(
            Single.fromCallable {
                // Reads the sample metadata from the asset's local directory on a background
                // scheduler, then loads both images through Glide with the sample's cache key.
                BeforeAfterLoader.loadSample(assetModel.sample, CommonScpAssetHelper.getAssetDirectory(assetModel))
            }
                .flatMap { sampleData ->
                    BeforeAfterLoader.loadImages(
                        manager,
                        sampleData.beforeImage,
                        sampleData.afterImage,
                        sampleData.cacheKey
                    )
                }
                .subscribeOn(AppSchedulers.background())
        ).subscribe({ result ->
            viewModelScope.launch { _isAssetLoading.emit(true) }
            // No processing runs for a preview, so the list is re-enabled; the 0.3f value is
            // passed to the overlay along with both images.
            _effectState.onNext(ProgressEvent.BeforeAfter(result.before, result.after, 0.3f))
        }, { error ->
            _selectedSticker.value = SelectedItem.getEmpty()
            // On a load failure the selection is cleared so the list stops highlighting an item
            // with no preview.
            bottomViewListener?.onMessage(R.string.alert_network_error, true)
        })
        // Registered in the container so clearAll and onCleared dispose a load that has not
        // finished.
        disposables.add(disposable)
        pendingSticker.setDisposable(disposable)
    }

    /**
     * Loads the sticker JSON from the asset's local folder. Any exception, including a failed
     * cast, yields null, and callers report null as an error.
     */
    private fun toDownloadedStickerModel(assetModel: ScpAssetModel): DownloadedStickerModel? =
        try {
            val stickerModel = DownloadedStickerModel(SodaStickerContentType.SODA_STYLE)
            val stickerPath = CommonScpAssetHelper.getAssetDirectory(assetModel)
            val loadedModel = stickerModel.setFolderPathAndLoadJson(stickerPath.toString()) as DownloadedStickerModel
            loadedModel.isAiHair = true
            loadedModel.extension.packageFileExtProcessed = true
            // The numeric sticker id as text becomes the encryption suffix; for example, id 1203
            // gives "1203".
            loadedModel.encryptionSuffix = loadedModel.stickerId.toString()
            loadedModel
        } catch (ignored: Exception) {
            null
        }

    private fun updateBottomViewForAsset(assetModel: ScpAssetModel) {
        val isVip = assetModel.vipType == VipType.VIP
        // A null paid flag counts as not paid.
        bottomViewListener?.onVipState(isVip, assetModel.id, assetModel.paid == true)
    }

    private fun prepareSticker(stickerModel: DownloadedStickerModel, assetModel: ScpAssetModel) {
        updateBottomViewForAsset(assetModel)
        // For non-VIP users a paid asset is gated. The tooltip carries a callback that applies the
        // sticker later, and meanwhile the before/after preview is shown.
        if (assetModel.paid == true && !PriceFormatter.isVipUser()) {
            val listener = bottomViewListener
            if (listener != null) {
                val isVip = assetModel.vipType == VipType.VIP
                listener.onVipTooltip(
                    isVip,
                    assetModel.id,
                    { applyStickerAfterPurchase(stickerModel, assetModel) },
                    assetModel.paid == true
                )
            }
            showBeforeAfter(stickerModel, assetModel)
        } else {
            // For a free or unlocked asset any tooltip is cleared by passing id -1, a no-op action
            // and paid = false.
            bottomViewListener?.onVipTooltip(false, -1L, { noOpAction() }, false)
            applySticker(stickerModel, assetModel)
        }
    }

    /**
     * Hides any preview, selects the sticker in the processor (which disposes earlier
     * subscriptions through setSticker), emits Apply, shows the 0% message and disables the list
     * until processing ends.
     */
    private fun applySticker(stickerModel: DownloadedStickerModel, assetModel: ScpAssetModel) {
        _effectState.onNext(ProgressEvent.Hide)
        processor.selectSticker(stickerModel, assetModel)
        _selectedSticker.value = SelectedItem(assetModel.id, stickerModel.hasConfigSlider(), true)
        if (stickerTracker.contains(stickerModel.stickerId)) {
            val provider = stickerIdProvider
            // If a cached result exists and the host already shows this sticker, only the
            // selection is updated and no Apply is sent.
            if (provider != null && provider.getCurrentStickerId() == stickerModel.stickerId) {
                return
            }
            _progressEvent.onNext(ApplyEvent.Apply(stickerModel))
            processor.showStartProgress()
            viewModelScope.launch { _isAssetLoading.emit(false) }
        } else {
            _progressEvent.onNext(ApplyEvent.Apply(stickerModel))
            processor.showStartProgress()
            viewModelScope.launch { _isAssetLoading.emit(false) }
        }
    }

    /**
     * Returns true when it shows a VIP tooltip and false for VIP users or when none is needed. A
     * pending preview takes precedence over the applied sticker. An applied VIP sticker gets a
     * tooltip with a no-op action and paid = false.
     */
    fun refreshSliderPublic(): Boolean {
        if (PriceFormatter.isVipUser()) return false
        val pendingModel = pendingSticker.pendingAsset()
        if (pendingModel != null) {
            val pendingStickerModel = pendingSticker.pendingSticker()
            if (pendingStickerModel != null) {
                val listener = bottomViewListener
                listener?.onVipTooltip(
                    pendingModel.vipType == VipType.VIP,
                    pendingModel.id,
                    { applyStickerAfterPurchase(pendingStickerModel, pendingModel) },
                    pendingModel.paid == true
                )
                return true
            }
        }

        val currentAssetModel = processor.assetModel ?: return false
        if (currentAssetModel.vipType != VipType.VIP) return false
        bottomViewListener?.onVipTooltip(true, currentAssetModel.id, { noOpAction() }, false)
        return true
    }

    /**
     * Re-checks VIP status when invoked, so closing the tooltip without buying leaves the preview
     * in place.
     */
    private fun applyStickerAfterPurchase(stickerModel: DownloadedStickerModel, assetModel: ScpAssetModel) {
        if (PriceFormatter.isVipUser()) {
            applySticker(stickerModel, assetModel)
        }
    }

    private fun noOpAction() {
    }

    fun setStickerIdProvider(stickerIdProvider: StickerIdProvider?) {
        this.stickerIdProvider = stickerIdProvider
    }

    fun setBottomView(listener: EditAiHairBottomView.OnBtnClickListener?) {
        this.bottomViewListener = listener
    }

    fun setRequestManager(manager: RequestManager?) {
        this.requestManager = manager
    }

    /**
     * Waiting selections then show the face guide instead of applying.
     */
    fun onNoFace() {
        faceStatus.onNext(AiHairFaceStatus.ERROR_NOFACE)
    }

    /**
     * Posted to the main thread because the progress subscriptions and listener calls belong
     * there; it stops the animations, shows 100% and re-enables the list.
     */
    fun updateUIforSuccess(fromCache: Boolean) {
        RunnableHelper.runOnMain {
            processor.finishProgress()
            viewModelScope.launch { _isAssetLoading.emit(true) }
        }
    }

    /**
     * Clears the selection and overlay the same way an error does, but shows no message.
     */
    override fun cancelProcessing() {
        stopLoading()
    }

    /**
     * Translates host processing events into progress animation, timeouts, error popups and list
     * enabling.
     */
    override fun onUiEvent(uiEvent: UiEvent) {
        when (uiEvent) {
            is UiEvent.EventFinished -> if (!uiEvent.isFailed) updateUIforSuccess(false)
            is UiEvent.EventShow -> {
                // While auto-selecting, scheduleTimeout and startProgressRange do nothing, so only
                // explicit EventProgress ranges move the percentage.
                processor.isAutoSelecting = true
                processor.showStartProgress()
            }
            is UiEvent.EventError -> {
                val throwable = uiEvent.error
                RunnableHelper.runOnMain { showErrorPopup(throwable) }
            }
            is UiEvent.EventProgress -> {
                // Example: start 30.0, end 99.0 and durationSeconds 14 call animateProgress(30,
                // 99, 14000).
                val progress = uiEvent.startProgress.toInt()
                val targetProgress = uiEvent.endProgress.toInt()
                processor.animateProgress(progress, targetProgress, uiEvent.durationSeconds * 1000L)
            }
            is UiEvent.EventRequest -> {
                val currentSticker = processor.sticker
                // Nothing is selected, or a result for this sticker is already tracked, so no
                // request progress is shown.
                if (currentSticker == null || stickerTracker.contains(currentSticker.stickerId)) {
                    return
                }
                val tag = uiEvent.requestName
                // The request name selects the phase. The named manager's request arms the
                // 3-second timeout ramp; a SAVE_IMAGE request animates 1 to 30%. The earlier
                // disposable in the same slot is disposed first, so a newer request replaces it.
                if (tag.contentEquals("SimpleEventRequestManager")) {
                    processor.timerSubscription?.dispose()
                    processor.timerSubscription = uiEvent.disposable
                    processor.scheduleTimeout()
                    viewModelScope.launch { _isAssetLoading.emit(false) }
                } else if (tag.contentEquals(AsyncCommandType.SAVE_IMAGE.commandName)) {
                    processor.saveSubscription?.dispose()
                    processor.saveSubscription = uiEvent.disposable
                    processor.startProgressRange()
                    viewModelScope.launch { _isAssetLoading.emit(false) }
                }
            }
            is UiEvent.EventRetry -> updateUIforSuccess(false)
            is UiEvent.EventCancel -> {
                val currentSticker = processor.sticker
                if (currentSticker != null) {
                    currentSticker.stickerId
                    uiEvent.requestName == "SimpleEventRequestManager"
                }
            }
            else -> {
            }
        }
    }

    /**
     * Unlike onCleared, this also hides the overlay and resets the exposed flows, leaving the
     * ViewModel ready for reuse.
     */
    fun clearAll() {
        // clear() rather than dispose() keeps the container able to accept later subscriptions.
        disposables.clear()
        _effectState.onNext(ProgressEvent.Hide)
        processor.reset()
        pendingSticker.clear()
        stickerTracker.clear()
        viewModelScope.launch {
            _selectedSticker.emit(SelectedItem.getEmpty())
            _selectedCategoryIndex.emit(0)
            _isAssetLoading.emit(true)
        }
    }

    fun loadCategories() {
        viewModelScope.launch { _uiState.emit(AiHairListUiStatus.Loading) }
        // The result is delivered on the main thread; failures map to Error so the UI can offer
        // Retry.
        val subscription = RxExtensions.observeOnMain(AiHairRepository.getStatus())
            .subscribe({ state ->
                onCategoriesLoaded(state)
            }, { error ->
                viewModelScope.launch { _uiState.emit(AiHairListUiStatus.Error) }
            })
        DisposableUtils.addTo(subscription, disposables)
    }

    /**
     * Ignored while the asset is downloading or a style is being processed, so taps cannot start
     * overlapping work.
     */
    private fun applyContent(content: ContentItem) {
        val task = content.status
        if (task.readyStatus.downloading() || processor.isProcessing()) {
            return
        }
        bottomViewListener?.onHideSeekBar()
        // A ready asset is loaded from disk and needs at least one item. If the local load returns
        // null, the code falls through to a fresh download.
        if (task.readyStatus.ready()) {
            val cached = toDownloadedStickerModel(content.asset)
            AiHairRepository.getDownloader().markApplied(content.status)
            if (cached != null) {
                val downloadedSticker = cached.downloadedSticker
                val itemCount = downloadedSticker?.items?.size ?: 0
                if (itemCount > 0) {
                    prepareSticker(cached, content.asset)
                } else {
                    bottomViewListener?.onMessage(R.string.alert_network_error, true)
                }
                return
            }
        }
        // The id is added to the downloading set before the request and removed in both callbacks.
        if (NetworkUtils.isConnected()) {
            updateProgressStatus(task, true)
            AiHairRepository.getDownloader().download(content.asset, object : StickerLoader.Listener {
                override fun onDownloaded(asset: ScpAssetModel, sticker: DownloadedSticker?) {
                    updateProgressStatus(content.status, false)
                    // The result is dropped if processing started while the download ran.
                    if (processor.isProcessing()) {
                        return
                    }
                    val model = toDownloadedStickerModel(asset)
                    if (model == null) {
                        bottomViewListener?.onMessage(R.string.edit_aihair_error_processing_popup, true)
                        return
                    }
                    val downloadedSticker = model.downloadedSticker
                    val itemCount = downloadedSticker?.items?.size ?: 0
                    if (itemCount > 0) {
                        AiHairRepository.getDownloader().markApplied(content.status)
                        prepareSticker(model, content.asset)
                    } else {
                        bottomViewListener?.onMessage(R.string.edit_aihair_error_processing_popup, true)
                    }
                }

                override fun onFail(asset: ScpAssetModel, error: Throwable) {
                    updateProgressStatus(content.status, false)
                    if (!processor.isProcessing()) {
                        bottomViewListener?.onMessage(R.string.alert_network_error, true)
                    }
                }
            })
        } else {
            bottomViewListener?.onMessage(R.string.alert_network_error, true)
        }
    }

    /**
     * Emits a copy of the set after each change. For example, ids {5} plus 7 gives [5, 7], and
     * then removing 5 gives [7]; adding an id that is already present changes nothing.
     */
    private fun updateProgressStatus(status: ScpTask, add: Boolean) {
        viewModelScope.launch {
            if (add) {
                progressIds.add(status.id)
            } else {
                progressIds.remove(status.id)
            }
            _selectedStickerIds.emit(progressIds.toList())
        }
    }

    /**
     * True when either the applied asset or the pending preview asset is VIP.
     */
    fun isVipSelected(): Boolean {
        val downloadedModel = processor.assetModel
        if (downloadedModel?.vipType != VipType.VIP) {
            val pendingModel = pendingSticker.pendingAsset()
            if (pendingModel?.vipType != VipType.VIP) {
                return false
            }
        }
        return true
    }

    private fun emitProgressValue() {
        // Sends 1f, full intensity, when the current sticker has no slider.
        val value = processor.sliderValue() ?: 1f
        _progressEvent.onNext(ApplyEvent.Intensity(value))
    }

    private fun refreshSlider() {
        val listener = bottomViewListener
        if (listener != null) {
            val currentSticker = processor.sticker
            // The seek bar is shown only when an applied sticker has a config slider; its value
            // comes from sliderValue().
            listener.onShowSeekBar(currentSticker != null && currentSticker.hasConfigSlider(), processor.sliderValue())
        }
    }

    /**
     * Shared by cancel and error paths: it drops the selection and its subscriptions, tells the
     * host to clear the result and re-enables the list.
     */
    private fun stopLoading() {
        processor.clearSelection()
        _effectState.onNext(ProgressEvent.Hide)
        _progressEvent.onNext(ApplyEvent.Clear)
        viewModelScope.launch {
            _isAssetLoading.emit(true)
            _selectedSticker.emit(SelectedItem.getEmpty())
        }
    }

    private fun showErrorPopup(throwable: Throwable) {
        // When offline, a network message replaces the specific error text.
        if (!NetworkUtils.isConnected()) {
            bottomViewListener?.onMessage(R.string.alert_network_error, true)
        } else {
            handleError(throwable)
        }
        stopLoading()
    }

    /**
     * Maps failure types to message resources; any type not listed falls back to the generic
     * processing message.
     */
    private fun handleError(throwable: Throwable) {
        val listener = bottomViewListener
        when (throwable) {
            is SocketTimeoutException ->
                listener?.onMessage(R.string.edit_aihair_error_processing_popup, true)
            is TimeOut ->
                listener?.onMessage(R.string.edit_aihair_error_processing_popup, true)
            is AiFaceMaxNotAvailable ->
                listener?.onMessage(R.string.edit_aihair_error429_processing_popup, true)
            is ServiceNotAvailable ->
                listener?.onMessage(R.string.edit_aihair_error_processing_popup, true)
            is MultipleFaceException ->
                listener?.onMessage(R.string.aihair_tooltip_2face, true)
            is AsyncProgressException -> {
                // For async failures the fail type decides the text; types not named here use the
                // generic face-processing message.
                when (throwable.failType) {
                    AsyncHideProgress.FailType.MOBILE_DATA_OFF,
                    AsyncHideProgress.FailType.NETWORK_TIMEOUT,
                    AsyncHideProgress.FailType.FACE_DETECTION_FAILED ->
                        listener?.onMessage(R.string.edit_aiface_error_processing_popup, true)
                    AsyncHideProgress.FailType.MORE_THAN_TWO_FACES ->
                        listener?.onMessage(R.string.aihair_tooltip_2face, true)
                    AsyncHideProgress.FailType.API_TOO_MANY_REQUESTS ->
                        listener?.onMessage(R.string.edit_enhance_error503_processing_popup, true)
                    else ->
                        listener?.onMessage(R.string.edit_aiface_error_processing_popup, true)
                }
            }
            else ->
                listener?.onMessage(R.string.edit_aihair_error_processing_popup, true)
        }
    }

    override fun progressEvents(): Observable<ProgressEvent> = _effectState

    // Marks every sticker of the loaded categories as downloading and starts fetching them.
    private fun checkAutoDownload(state: AiHairListUiStatus.Success) {
        val stickerIds = mutableListOf<Long>()
        state.items.forEach { category ->
            stickerIds += category.autoDownloadIds
        }
        // Returns early when no category lists any auto-download ids.
        if (stickerIds.isEmpty()) return
        progressIds.addAll(stickerIds)
        viewModelScope.launch { _selectedStickerIds.emit(progressIds.toList()) }
        // The callback runs once per finished id and removes it from the downloading set.
        AiHairRepository.getDownloader().autoDownload(stickerIds) { stickerId ->
            progressIds.remove(stickerId)
            viewModelScope.launch { _selectedStickerIds.emit(progressIds.toList()) }
        }
    }

    /**
     * Auto-download starts only after a Success state has been emitted.
     */
    private fun onCategoriesLoaded(state: AiHairListUiStatus) {
        viewModelScope.launch { _uiState.emit(state) }
        if (state is AiHairListUiStatus.Success) {
            checkAutoDownload(state)
        }
    }

    fun onAction(action: AiHairAction) {
        when (action) {
            is AiHairAction.Back, is AiHairAction.Close -> bottomViewListener?.onCancel()
            is AiHairAction.Confirm -> bottomViewListener?.onConfirm()
            is AiHairAction.Select -> {
                val currentSticker = processor.sticker
                // Tapping the sticker that is already applied does nothing.
                if (currentSticker != null && action.item.id == currentSticker.stickerId) {
                    return
                }
                // Selections are ignored while processing runs.
                if (!processor.isProcessing()) {
                    pendingSticker.clear()
                    processor.clearSelection()
                    Analytics.send("edit", "aihair", "selectContent", "HSID:${action.item.id}")
                    // Disposing the previous wait means that after quick successive taps, only the
                    // last one is still waiting for the face result.
                    processor.applySubscription?.dispose()
                    processor.applySubscription = RxExtensions.observeOnMain(
                        faceStatus
                            .filter { status -> status != AiHairFaceStatus.UNSPECIFIED }
                            .take(1L)
                    ).subscribe { status -> handleFaceStatus(action, status) }
                }
            }
            is AiHairAction.Retry -> loadCategories()
            is AiHairAction.Tap -> bottomViewListener?.onClickGuide()
        }
    }

    /**
     * Only reached from the Select branch, so the cast holds.
     */
    private fun handleFaceStatus(action: AiHairAction, status: AiHairFaceStatus) {
        if (status == AiHairFaceStatus.ERROR_NOFACE) {
            bottomViewListener?.onShowGuide()
        } else {
            applyContent((action as AiHairAction.Select).item)
        }
    }

    fun onCategorySelected(categoryModel: AiHairCategory, index: Int) {
        Analytics.send("edit", "aihair", "selectContentCategory", categoryModel.id.toString())
        _selectedCategoryIndex.value = index
    }

    /**
     * Handles a deep link: a null or negative index leaves the category unchanged, and a content
     * item waits for the face result like a tap does.
     */
    fun processScheme(categoryModel: AiHairCategory?, categoryIndex: Int?, contentModel: ContentItem?) {
        if (categoryIndex != null && categoryIndex >= 0) {
            viewModelScope.launch { _selectedCategoryIndex.emit(categoryIndex) }
        }
        if (contentModel != null) {
            processor.applySubscription?.dispose()
            processor.applySubscription = RxExtensions.observeOnMain(
                faceStatus
                    .filter { it != AiHairFaceStatus.UNSPECIFIED }
                    .take(1L)
            ).subscribe { status -> handleContentFaceStatus(contentModel, status) }
        }
    }

    private fun handleContentFaceStatus(content: ContentItem, status: AiHairFaceStatus) {
        if (status == AiHairFaceStatus.ERROR_NOFACE) {
            bottomViewListener?.onShowGuide()
        } else {
            applyContent(content)
        }
    }

    fun onFaceDetected() {
        faceStatus.onNext(AiHairFaceStatus.FACE)
    }

    /**
     * Example: asset id 42 with slider value 0.755 gives "HSID:42,HSS:75", since toInt truncates;
     * with no applied asset the result is "".
     */
    fun buildStatParams(): String {
        val builder = StringBuilder()
        val model = processor.assetModel
        if (model != null) {
            builder.append("HSID:" + model.id)
            val value = processor.sliderValue()
            if (value != null) {
                builder.append(",")
                builder.append("HSS:" + (value * 100).toInt())
            }
        }
        return builder.toString()
    }

    /**
     * Releases the same resources as clearAll without emitting state, since the scope is being
     * cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        processor.reset()
        pendingSticker.clear()
        stickerTracker.clear()
    }

    /**
     * Owns the current selection and every processing-related subscription; outer flows and
     * subjects are reached through the inner-class reference.
     */
    inner class ProgressController {
        var applySubscription: Disposable? = null
        var timerSubscription: Disposable? = null
        var saveSubscription: Disposable? = null
        var isAutoSelecting = false
        private var progressSubscription: Disposable? = null
        /**
         * The highest end percentage started since the last disposeAll; animateProgress rejects
         * ranges that do not pass it, so the shown percentage does not move backward.
         */
        private var progressValue = 0
        var sticker: DownloadedStickerModel? = null
            private set
        var assetModel: ScpAssetModel? = null
            private set
        private var isRunning = false
        /**
         * Each SerialDisposable disposes its previous content when a new value is set, including
         * null.
         */
        private val progressDisposable = DisposableSlot()
        private val timeoutDisposable = DisposableSlot()
        /**
         * Per-sticker slider values; reset clears them but clearSelection keeps them.
         */
        private val progressValues = HashMap<Long, Float>()
        private var defaultSliderValue = 1f

        /**
         * reset also forgets the per-sticker slider values; clearSelection keeps them for a later
         * reselect.
         */
        fun reset() {
            setSticker(null)
            assetModel = null
            progressValues.clear()
            disposeAll()
        }

        fun clearSelection() {
            setSticker(null)
            assetModel = null
            disposeAll()
        }

        fun selectSticker(stickerModel: DownloadedStickerModel, assetModel: ScpAssetModel) {
            setSticker(stickerModel)
            this.assetModel = assetModel
        }

        /**
         * Needs a selection first. finishProgress and disposeAll set both slots to null, which
         * lets this return false again.
         */
        fun isProcessing(): Boolean {
            if (sticker == null || assetModel == null) return false
            if (progressDisposable.get() != null ||
                timeoutDisposable.get() != null ||
                progressSubscription?.isDisposed() == false
            ) {
                return true
            }
            return false
        }

        /**
         * If 3 seconds pass without further events, the percentage ramps from 30 to 99 over 14
         * seconds; this is skipped while auto-selecting.
         */
        fun scheduleTimeout() {
            if (isAutoSelecting) return
            val timeout = RxExtensions.observeOnMain(Observable.timer(3000L, TimeUnit.MILLISECONDS))
                .subscribe {
                    animateProgress(30, 99, 14000L)
                }
            timeoutDisposable.set(timeout)
        }

        /**
         * Uses the stored per-sticker value or the default from setSticker; null when the sticker
         * has no slider.
         */
        fun sliderValue(): Float? {
            val currentSticker = sticker
            return if (currentSticker != null && currentSticker.hasConfigSlider()) {
                progressValues[currentSticker.stickerId] ?: defaultSliderValue
            } else {
                null
            }
        }

        /**
         * Covers the first phase: 1 to 30% over 3 seconds, that is 30 steps at 100 ms each.
         */
        fun startProgressRange() {
            if (isAutoSelecting) return
            animateProgress(1, 30, 3000L)
        }

        /**
         * Clears both slots and stops the running animation so isProcessing can turn false, then
         * shows 100% and sends the current intensity.
         */
        fun finishProgress() {
            progressDisposable.set(null)
            timeoutDisposable.set(null)
            isRunning = false
            progressSubscription?.dispose()

            val suffix = ResourceDimens.getString(R.string.edit_ai_processing_step2)
            _effectState.onNext(ProgressEvent.Message("$suffix\n 100%"))
            emitProgressValue()

            // The 200 ms delay keeps the 100% text visible before Finish hides the overlay and the
            // seek bar is refreshed.
            progressSubscription = RxExtensions.observeOnMainSingle(
                Single.timer(200L, TimeUnit.MILLISECONDS)
            ).subscribe({ value ->
                _effectState.onNext(ProgressEvent.Finish)
                refreshSlider()
            }, { error ->
            })
        }

        /**
         * Also resets the auto-select flag and the progress high-water mark, so the next sticker's
         * ranges start from 0.
         */
        private fun disposeAll() {
            applySubscription?.dispose()
            isRunning = false
            timerSubscription?.dispose()
            saveSubscription?.dispose()
            progressSubscription?.dispose()
            isAutoSelecting = false
            progressDisposable.set(null)
            timeoutDisposable.set(null)
            progressValue = 0
        }

        fun showStartProgress() {
            val suffix = ResourceDimens.getString(R.string.edit_ai_processing_step1)
            _effectState.onNext(ProgressEvent.Message("$suffix\n 0%"))
        }

        /**
         * Example: a first slider value of 60 gives a default of 0.6; a sticker with no slider, or
         * null, gives 1.0.
         */
        private fun setSticker(stickerModel: DownloadedStickerModel?) {
            disposeAll()
            // The first slider's value is a percentage; 100 when the sticker has none.
            val value = stickerModel?.downloadedSticker?.configs
                ?.sliders
                ?.firstOrNull()
                ?.value ?: 100.0f
            defaultSliderValue = value / 100.0f
            sticker = stickerModel
        }

        /**
         * Example: start 30 and end 99 give first 30 and count 70, so one step every 14000/70 =
         * 200 ms from 30 to 99. End is capped at 100. If start exceeds end, count is 0, yet
         * progressValue still advances. Steps below 31 use the step-one label.
         */
        fun animateProgress(start: Int, end: Int, duration: Long) {
            progressSubscription?.dispose()
            if (progressValue >= end) return

            progressValue = end
            val first = max(0, start).toLong()
            val count = max(0L, min(100, end) - first + 1L)
            val subscription = RxExtensions.observeOnMain(
                Observable.intervalRange(
                    first,
                    count,
                    0L,
                    duration / max(1L, count),
                    TimeUnit.MILLISECONDS
                )
            ).subscribe { step ->
                val suffix = ResourceDimens.getString(
                    if (step < 31L) R.string.edit_ai_processing_step1
                    else R.string.edit_ai_processing_step2
                )
                _effectState.onNext(ProgressEvent.Message("$suffix\n $step%"))
            }
            progressDisposable.set(subscription)
        }
    }

    /**
     * Lets the host ask whether a style is still being processed.
     */
    fun isGenerating(): Boolean = processor.isProcessing()
}
