/*
 * Backs the AI face effect panel: it loads the category list, tracks which item files are
 * downloading, and runs the flow that picks, downloads and applies an effect. It exposes state
 * flows for the list UI and Rx streams of progress and apply events for the editor. Picking an
 * item waits for the first non-Idle face state, then either shows a guide or builds the sticker
 * from its asset folder, downloading the asset first when needed. For a user who is not VIP, a
 * paid item gets a tooltip and a before/after preview held in the pending store, and it is not
 * applied. Applying binds the sticker in the inner ProgressController, which shows timed progress
 * messages until the host reports success or an error; setView and setGlideManager must come
 * first, because messages, tooltips and previews are skipped while they are null.
 */
package com.linecorp.sodacam.android.edit.aiface

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.RequestManager
import com.fendezo.sticker.model.sticker.DownloadedSticker
import com.linecorp.sodacam.android.edit.view.EditAiFaceBottomView
import com.linecorp.sodacam.android.kuru.sticker.DownloadedStickerModel
import com.linecorp.sodacam.android.kuru.sticker.EffectProviderType
import com.linecorp.sodacam.android.kuru.sticker.FaceEffectSticker
import com.linecorp.sodacam.android.kuru.sticker.FaceEffectTypeModel
import com.linecorp.sodacam.android.purchase.PriceFormatter as VipPurchaseService
import com.linecorp.sodacam.android.scp.CommonScpAssetHelper
import com.linecorp.sodacam.android.script.server_request.AiFaceMaxNotAvailable
import com.linecorp.sodacam.android.script.server_request.MultipleFaceException
import com.linecorp.sodacam.android.script.server_request.ServiceNotAvailable
import com.linecorp.sodacam.android.script.server_request.TimeOut
import com.linecorp.sodacam.android.style.model.SodaStickerContentType
import com.fendezo.common.scp.model.ScpAssetModel
import com.fendezo.common.scp.model.VipType
import com.fendezo.soda.android.R
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.AiFaceCategory
import unnamed.AiFaceItem as AiFaceContentModel
import unnamed.AiProcessHost
import unnamed.AiResultCache
import unnamed.AiStickerDownloader
import unnamed.ApplyEvent
import unnamed.BeforeAfterLoader
import io.reactivex.disposables.CompositeDisposable as DisposableBag
import unnamed.DisposableUtils
import unnamed.ScpTask
import unnamed.EventLogger
import io.reactivex.Observable as EventStream
import unnamed.FaceEffectLimits
import unnamed.HandlerUtils as MainThread
import unnamed.NetworkUtils
import unnamed.PendingStickerStore
import unnamed.ProcessedImageCache
import unnamed.ProgressEvent
import unnamed.ResourceUtils
import unnamed.RxUtils
import io.reactivex.Single as SingleTask
import unnamed.StateSubject
import unnamed.SubjectUtils
import io.reactivex.disposables.Disposable as TaskHandle
import unnamed.SchedulerProvider2 as WorkerSchedulers
import com.fendezo.viewcomponent.compose.tooltip.showTooltip

class AiFaceViewModel : ViewModel(), AiProcessHost {

    /**
     * Ids of items whose files are downloading, from auto-download or a user pick. Every change is
     * republished as a list copy through categoryListState, which backs progressIds.
     */
    private val selectedIds = mutableSetOf<Long>()
    private val categoryListState = MutableStateFlow(listOf<Long>())
    private val categoryListFlow = categoryListState.asStateFlow()

    private val selectedCategoryState = MutableStateFlow(SelectedCategoryData.empty())
    private val selectedCategoryFlow = selectedCategoryState.asStateFlow()

    private val selectedItemState = MutableStateFlow(SelectedItemData.empty())
    private val selectedItemFlow = selectedItemState.asStateFlow()

    private val aiFaceStateState = MutableStateFlow<AiFaceListUiStatus>(AiFaceListUiStatus.Loading)
    private val aiFaceStateFlow = aiFaceStateState.asStateFlow()

    private val loadingState = MutableStateFlow(true)
    private val loadingFlow = loadingState.asStateFlow()

    /**
     * Progress overlay events (messages, before/after preview, hide, finish), exposed to the host
     * through progressEvents().
     */
    private val progressSubject: PublishSubject<ProgressEvent> = PublishSubject.create()
    /**
     * Apply, intensity and clear events for the editor, exposed read-only through disposables().
     */
    private val stateSubject: PublishSubject<ApplyEvent> = PublishSubject.create()
    private val actionSubject: EventStream<ApplyEvent> = stateSubject
    /**
     * Latest face detection state. The select waiters ignore Idle and act on the first Loading or
     * FaceCount, and onFaceEffectType reads the current value.
     */
    private val facesSubject = StateSubject.create<AiFaceState>()
    private val compositeDisposable: DisposableBag = DisposableBag()
    private val repository = AiFaceRepository
    private val progressController: ProgressController = ProgressController()
    private var resultFile: File? = null
    private var requestManager: RequestManager? = null
    private var listener: EditAiFaceBottomView.OnBtnClickListener? = null
    private var callback: Callback? = null
    /**
     * Holds a paid sticker that is being previewed but not applied, so that tryShowPurchase and
     * hasVipSticker can still reach it.
     */
    private val stickerStore = PendingStickerStore()
    /**
     * Queried by sticker id in applySticker to decide whether a BYTE_PLUS result can skip the
     * progress steps.
     */
    private val autoDownloadHelper = AiResultCache()

    /**
     * Collects the auto-download ids of every category, for example [3] and [7, 9] become [3, 7,
     * 9], marks them as downloading and starts the downloads. Each id is removed again through
     * onAutoDownloadRemoved.
     */
    private fun checkAutoDownload(status: AiFaceListUiStatus.Success) {
        val updateData = status.categoryList.fold(mutableListOf<Long>()) { acc, it -> acc.addAll(it.autoDownloadIds); acc }
        // A list with no auto-download ids needs no state update and starts no download.
        if (updateData.isEmpty()) {
            return
        }

        selectedIds += updateData

        viewModelScope.launch {
            categoryListState.emit(selectedIds.toList())
        }

        repository.downloader().autoDownload(updateData, ::onAutoDownloadRemoved)
    }

    /**
     * Callback from the auto downloader once an id is no longer downloading; it republishes the
     * smaller set.
     */
    private fun onAutoDownloadRemoved(id: Long) {
        selectedIds -= id

        viewModelScope.launch {
            categoryListState.emit(selectedIds.toList())
        }
    }

    /**
     * The panel is shown: the list is loaded unless it already is.
     */
    fun onVisible() {
        if (aiFaceStateState.value !is AiFaceListUiStatus.Success) {
            loadCategories()
        }
    }

    /**
     * Retrying is a full reload, which first resets the UI status to Loading.
     */
    fun retry() = loadCategories()

    /**
     * Sets the status to Loading, then fetches categories on the shared schedulers. A result
     * replaces the status, and any error sets Error.
     */
    fun loadCategories() {
        viewModelScope.launch {
            aiFaceStateState.emit(AiFaceListUiStatus.Loading)
        }
        val models = RxUtils.applySchedulers(repository.categories()).subscribe({
            onCategoriesResult(it)
        }, ::onCategoriesError)

        // Adding the subscription to the bag lets clearAll and onCleared cancel an in-flight load.
        DisposableUtils.addTo(models, compositeDisposable)
    }

    private fun onCategoriesResult(state: AiFaceListUiStatus) {
        viewModelScope.launch {
            aiFaceStateState.emit(state)
        }
        // Auto-download runs only after a successful load, since only Success carries the category
        // list.
        if (state is AiFaceListUiStatus.Success) {
            checkAutoDownload(state)
        }
    }

    private fun onCategoriesError(throwable: Throwable) {
        viewModelScope.launch {
            aiFaceStateState.emit(AiFaceListUiStatus.Error)
        }
    }

    /**
     * Loads the sticker JSON from the asset's local folder and flags it for the AI hair pipeline,
     * with its id string as the encryption suffix. Any exception while loading yields null, which
     * callers treat as unusable.
     */
    private fun buildDownloadedStickerModel(scpAossetModel: ScpAssetModel): DownloadedStickerModel? {
        return try {
            (FaceEffectSticker(SodaStickerContentType.SODA_STYLE)
                .setFolderPathAndLoadJson(CommonScpAssetHelper.getAssetDirectory(scpAossetModel).toString()) as FaceEffectSticker)
                .apply {
                    isAiHair = true
                    extension.packageFileExtProcessed = true
                    encryptionSuffix = stickerId.toString()
                }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Tells the view whether the asset is VIP-typed and whether it is paid; a null paid flag
     * counts as unpaid.
     */
    private fun notifyAssetAvailability(assetModel: ScpAssetModel) {
        listener?.apply {
            val isVipSticker = assetModel.vipType == VipType.VIP
            onVipState(isVipSticker, assetModel.id, assetModel.paid == true)
        }
    }

    /**
     * True for any state except Idle, so a select waiter proceeds once detection has reported
     * something.
     */
    private fun onUnselectedAction(state: AiFaceState) =
        state != AiFaceState.Idle

    /**
     * Routes panel actions. Cancel and Close, and likewise Check and Confirm, are handled the same
     * way, and the three selection actions all go through select.
     */
    fun onAction(action: AiFaceAction) {
        when (action) {
            is AiFaceAction.Cancel, is AiFaceAction.Close -> {
                listener?.onCancel()
            }
            is AiFaceAction.Check, is AiFaceAction.Confirm -> {
                listener?.onConfirm()
            }
            is AiFaceAction.Select -> select(action.content)
            is AiFaceAction.ItemClick -> select(action.item)
            is AiFaceAction.SelectItem -> select(action.item)
            // No view sends a bare tap; it changes nothing.
            is AiFaceAction.Click -> Unit
            is AiFaceAction.LoadList -> {
                loadCategories()
            }
        }
    }

    /**
     * Starts picking an item, unless it is the sticker already bound or processing is still
     * running; in both cases the tap is ignored. Otherwise the pending preview and the controller
     * are reset, and a single-shot wait on face state decides what happens next.
     */
    private fun select(content: AiFaceContentModel) {
        val sticker = progressController.currentSticker()
        if (sticker != null && content.id == sticker.stickerId) {
            return
        }

        if (progressController.isProcessing()) {
            return
        }
        // Clearing the store disposes any running before/after load for the previous pick, and
        // reset drops the bound sticker and its timers.
        stickerStore.clear()
        progressController.reset()
        val stickerText = "FEID:" + content.id
        EventLogger.log("edit", "aiface", "selectContent", stickerText)
        // Only one face-state waiter may live at a time, so a quick second pick replaces the
        // first.
        val existingWorker = progressController.selectDisposable()
        existingWorker?.dispose()
        val stateFlowable = facesSubject
            .filter {
                onUnselectedAction(it)
            }
            .take(1)

        val worker = RxUtils.applySchedulers(stateFlowable).subscribe {
            onSelectAction(content, it)
        }
        // The controller keeps the waiter so that disposeAll can cancel it.
        progressController.setSelectDisposable(worker)
    }

    /**
     * A Loading face state means detection has not finished, so the user sees a guide and nothing
     * is applied; a FaceCount continues to the item.
     */
    private fun onSelectAction(content: AiFaceContentModel, state: AiFaceState) {
        if (state == AiFaceState.Loading) {
            listener?.onShowGuide()
        } else {
            updateUIforSelect(content)
        }
    }

    /**
     * Ignores an item whose file is already downloading, and ignores any pick while processing. A
     * ready item is built from its local folder; if that build fails, the code falls through to a
     * fresh download.
     */
    private fun updateUIforSelect(contentModel: AiFaceContentModel) {
        if (contentModel.status.readyStatus.downloading()) {
            return
        }

        if (progressController.isProcessing()) {
            return
        }
        listener?.onHideSeekBar()

        // A ready item whose built sticker has no items gets a network error and is not downloaded
        // again; only a null build goes on to the download path.
        if (contentModel.status.readyStatus.ready()) {
            val sodaStickerModel = buildDownloadedStickerModel(contentModel.asset())
            repository.downloader()
                .markApplied(contentModel.status)
            if (sodaStickerModel != null) {
                if ((sodaStickerModel.downloadedSticker != null) &&
                    (sodaStickerModel.downloadedSticker?.items?.size ?: 0) > 0
                ) {
                    showSticker(sodaStickerModel, contentModel.asset())
                    return
                }
                listener?.onMessage(R.string.alert_network_error, true)
                return
            }
        }

        // Without a network the download is never started and the user sees the network error at
        // once.
        if (NetworkUtils.isNetworkAvailable()) {
            // Marks the id as downloading before the request, so the list can show progress for
            // it. Both listener callbacks remove the id again.
            updateProgressStatus(contentModel.status, true)
            repository.downloader().download(
                contentModel.asset(),
                object : AiStickerDownloader.Listener {
                    override fun onDownloaded(asset: ScpAssetModel, sticker: DownloadedSticker?) {
                        updateProgressStatus(contentModel.status, false)

                        // Another item may have begun processing while this download ran; the late
                        // result is then dropped so it does not replace that sticker.
                        if (progressController.isProcessing()) {
                            return
                        }

                        val stickerModel = buildDownloadedStickerModel(asset)
                        if (stickerModel == null) {
                            listener?.onMessage(R.string.edit_aiface_error_processing_popup, true)
                        } else {
                            // A sticker only counts as usable with a non-empty items list; if the
                            // list is empty, the processing error popup is shown.
                            if (stickerModel.downloadedSticker != null && (stickerModel.downloadedSticker?.items?.size ?: 0) > 0) {
                                repository.downloader()
                                    .markApplied(contentModel.status)
                                showSticker(stickerModel, contentModel.asset())
                                return
                            }
                            listener?.onMessage(R.string.edit_aiface_error_processing_popup, true)
                        }
                    }

                    override fun onFail(asset: ScpAssetModel, throwable: Throwable) {
                        updateProgressStatus(contentModel.status, false)

                        if (progressController.isProcessing()) {
                            return
                        }
                        listener?.onMessage(R.string.alert_network_error, true)
                    }
                }
            )
        } else {
            listener?.onMessage(R.string.alert_network_error, true)
        }
    }

    /**
     * Decides between applying and previewing. A paid asset for a user who is not VIP gets the VIP
     * tooltip and the before/after preview; every other asset hides the tooltip through the
     * (false, -1) call and is applied at once.
     */
    private fun showSticker(
        stickerModel: DownloadedStickerModel,
        assetModel: ScpAssetModel
    ) {
        notifyAssetAvailability(assetModel)

        if (assetModel.paid == true &&
            !VipPurchaseService.isVipUser()
        ) {
            listener?.apply {
                val isVipSticker = assetModel.vipType == VipType.VIP
                // The tooltip callback applies the sticker only if the user is VIP by the time it
                // runs, for example after buying.
                onVipTooltip(isVipSticker, assetModel.id, {
                    if (VipPurchaseService.isVipUser()) {
                        applySticker(stickerModel, assetModel)
                    }
                }, assetModel.paid ?: false)
            }
            showBeforeAfter(stickerModel, assetModel)
        } else {
            listener?.onVipTooltip(false, -1, { }, false)
            applySticker(stickerModel, assetModel)
        }
    }

    /**
     * Hides any overlay and binds the sticker, which also cancels old timers. It then selects the
     * item, emits Apply to the editor, starts progress steps when needed and sets loading to
     * false, which locks the lists until success, an error or a cancel.
     */
    private fun applySticker(stickerModel: DownloadedStickerModel, assetModel: ScpAssetModel) {
        progressSubject.onNext(
            ProgressEvent.Hide
        )
        progressController.bind(stickerModel, assetModel)

        val assetId = assetModel.id
        selectedItemState.value = SelectedItemData(assetId, stickerModel.hasConfigSlider(), true)

        stateSubject.onNext(
            ApplyEvent.Apply(stickerModel)
        )

        // Only FaceEffectSticker carries a provider; any other model passes null, which always
        // starts the progress steps.
        val provider = (stickerModel as? FaceEffectSticker)?.faceEffectInfo?.provider
        applyProvider(provider, autoDownloadHelper.contains(stickerModel.stickerId))

        viewModelScope.launch {
            loadingState.emit(false)
        }
    }

    /**
     * Adds or removes the id in the downloading set and republishes it, inside the coroutine so
     * that both happen together.
     */
    private fun updateProgressStatus(status: ScpTask, downloading: Boolean) {
        viewModelScope.launch {
            if (downloading) {
                selectedIds.add(status.id)
            } else {
                selectedIds.remove(status.id)
            }
            categoryListState.emit(selectedIds.toList())
        }
    }

    // Previews a sticker that still needs a purchase with its sample before/after images.
    private fun showBeforeAfter(stickerModel: DownloadedStickerModel, assetModel: ScpAssetModel) {
        // Without a Glide manager no preview can be loaded, so the call does nothing at all.
        val glideManager = requestManager ?: return
        val state = selectedItemState.value
        val stickerId = assetModel.id
        // Picking the same paid item again only refreshes the pending sticker; the images are not
        // reloaded.
        if (state.id == stickerId) {
            stickerStore.save(stickerModel, assetModel)
            return
        }
        selectedItemState.value = SelectedItemData(stickerId, stickerModel.hasConfigSlider(), true)
        stickerStore.save(stickerModel, assetModel)

        // Reads the sample description from the asset folder, then loads the before and after
        // images through Glide, all on the background scheduler.
        val loader = SingleTask.fromCallable {
            BeforeAfterLoader.loadSample(assetModel.sample, CommonScpAssetHelper.getAssetDirectory(assetModel))
        }.flatMap { sampleData ->
            BeforeAfterLoader.loadImages(glideManager, sampleData.beforeImage, sampleData.afterImage, sampleData.cacheKey)
        }.subscribeOn(WorkerSchedulers.background())

        val disposable = RxUtils.applySchedulers(loader)
            .subscribe(
                { result ->
                    viewModelScope.launch {
                        loadingState.emit(true)
                    }
                    progressSubject.onNext(
                        ProgressEvent.BeforeAfter(result.before, result.after, 0.3f)
                    )
                },
                {
                    // A failed preview clears the selection, so picking the same item again
                    // retries the load.
                    selectedItemState.value = SelectedItemData.empty()
                    listener?.onMessage(R.string.alert_network_error, true)
                }
            )
        // The disposable goes both in the bag and in the pending store, so either clearAll or a
        // new pick can cancel it.
        compositeDisposable.add(disposable)
        stickerStore.setDisposable(disposable)
    }

    /**
     * Sends the slider intensity of the bound sticker to the editor, using 1.0f when it has no
     * slider.
     */
    private fun updateIntensity() {
        stateSubject.onNext(
            ApplyEvent.Intensity(progressController.sliderValue() ?: 1.0f)
        )
    }

    /**
     * Shows the seek bar only when a sticker is bound and it has a config slider, passing its
     * current value, which may be null.
     */
    private fun updateSliderView() {
        listener?.let {
            val sticker = progressController.currentSticker()
            it.onShowSeekBar(sticker != null && sticker.hasConfigSlider(), progressController.sliderValue())
        }
    }

    /**
     * Percentages are shown only for BYTE_PLUS. The steps are skipped only when the provider is
     * BYTE_PLUS and the result is cached; for example, BYTE_PLUS without a cache starts both steps
     * with percentages, and any other provider starts them without.
     */
    private fun applyProvider(provider: EffectProviderType?, useCache: Boolean) {
        val showBeforeAfterDialog = provider == EffectProviderType.BYTE_PLUS
        if (provider != EffectProviderType.BYTE_PLUS || !useCache) {
            // Step 1 and step 2 are both started here. Their timers line up, so step 2 takes over
            // about when step 1 ends.
            progressController.startStep1(showBeforeAfterDialog)
            progressController.startStep2(showBeforeAfterDialog)
        }
    }

    /**
     * Called through AiProcessHost when the host aborts processing.
     */
    override fun cancelProcessing() {
        stopLoading()
    }

    /**
     * Drops the bound sticker and its timers, hides the overlay, tells the editor to clear the
     * effect, then unlocks the lists and clears the selection.
     */
    private fun stopLoading() {
        progressController.reset()
        progressSubject.onNext(
            ProgressEvent.Hide
        )

        stateSubject.onNext(
            ApplyEvent.Clear
        )

        viewModelScope.launch {
            loadingState.emit(true)
            selectedItemState.emit(SelectedItemData.empty())
        }
    }

    /**
     * Full reset for the panel. Clearing the bag disposes every load and preview while leaving the
     * bag usable, and the image cache and result file are dropped too. The state flows return to
     * their empty values.
     */
    fun clearAll() {
        compositeDisposable.clear()
        progressSubject.onNext(
            ProgressEvent.Hide
        )
        progressController.clear()
        stickerStore.clear()
        ProcessedImageCache.clear()
        autoDownloadHelper.clear()
        resultFile = null

        viewModelScope.launch {
            selectedItemState.emit(SelectedItemData.empty())
            selectedCategoryState.emit(SelectedCategoryData.empty())
            loadingState.emit(true)
        }
    }

    /**
     * Same teardown as clearAll, except that the state flows, the processed image cache and the
     * result file are left alone, since the model is going away.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
        progressController.clear()
        stickerStore.clear()
        autoDownloadHelper.clear()
    }

    /**
     * Provider of the bound sticker, or NONE when nothing is bound or the sticker is not a
     * FaceEffectSticker.
     */
    fun selectedProvider(): EffectProviderType {
        val stickerModel = progressController.currentSticker() as? FaceEffectSticker
        return stickerModel?.faceEffectInfo?.provider ?: EffectProviderType.NONE
    }

    override fun progressEvents(): EventStream<ProgressEvent> = progressSubject

    /**
     * The ids of the items whose files are downloading.
     */
    val progressIds = categoryListFlow

    /**
     * Face detection result; the first one also releases a waiting select.
     */
    fun onFaceCount(faceCnt: Int) {
        facesSubject.onNext(
            AiFaceState.FaceCount(
                faceCnt
            )
        )
    }

    /**
     * Publishes the Loading state, which makes a waiting select show the guide and not apply
     * anything.
     */
    fun onFacesLoadedIdle() {
        facesSubject.onNext(
            AiFaceState.Loading
        )
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setView(view: EditAiFaceBottomView.OnBtnClickListener?) {
        listener = view
    }

    fun setGlideManager(manager: RequestManager?) {
        requestManager = manager
    }

    /**
     * Moves the category selection without asking the list to scroll.
     */
    fun selectCategory(index: Int) {
        selectedCategoryState.value = SelectedCategoryData(index, false)
    }

    /**
     * Logs a category pick only when it differs from the previous index; the selection is always
     * updated, with scrolling.
     */
    fun onCategoryClick(categoryModel: AiFaceCategory, index: Int, prevClicked: Int) {
        if (index != prevClicked) {
            val categoryText = categoryModel.id.toString()
            EventLogger.log("edit", "aiface", "selectContentCategory", categoryText)
        }
        selectedCategoryState.value = SelectedCategoryData(index, true)
    }

    /**
     * Opens a category and item from outside the list. A negative or null index leaves the
     * category alone. The item goes through the same face-state wait as select, but the reselect
     * check, the processing check and the resets are all skipped.
     */
    fun processScheme(categoryModel: AiFaceCategory?, clickedIndex: Int?, contentModel: AiFaceContentModel?) {
        if (clickedIndex != null && clickedIndex >= 0) {
            viewModelScope.launch {
                selectedCategoryState.emit(
                    SelectedCategoryData(clickedIndex, true)
                )
            }
        }

        contentModel?.let { content ->
            val existingWorker = progressController.selectDisposable()
            existingWorker?.dispose()

            val stateFlowable = facesSubject
                .filter {
                    it != AiFaceState.Idle
                }
                .take(1)

            val worker = RxUtils.applySchedulers(stateFlowable).subscribe {
                onCategoryContent(it, content)
            }
            progressController.setSelectDisposable(worker)
        }
    }

    /**
     * Mirrors onSelectAction: guide on Loading, otherwise the normal item flow.
     */
    private fun onCategoryContent(state: AiFaceState, contentModel: AiFaceContentModel) {
        if (state == AiFaceState.Loading) {
            listener?.onShowGuide()
        } else {
            updateUIforSelect(contentModel)
        }
    }

    /**
     * Warns when the detected faces exceed the limit for this effect, for example 3 faces against
     * a limit of 2. Any state other than FaceCount counts as 0 faces and never warns.
     */
    fun onFaceEffectType(faceEffectType: FaceEffectTypeModel) {
        val event = SubjectUtils.valueOf(facesSubject)
        val faceCount = (event as? AiFaceState.FaceCount)?.faceCount ?: 0

        if (faceCount > FaceEffectLimits.maxFaceCount(faceEffectType.faceEffect)) {
            val messageResId = FaceEffectLimits.tooltipRes(faceEffectType.faceEffect)
            // The tooltip is posted 200 ms later on the main thread, not shown at once.
            MainThread.postDelayed(
                {
                    updateFaceCount(messageResId)
                },
                200
            )
        }
    }

    /**
     * Any exception the view throws while showing the tooltip is swallowed.
     */
    private fun updateFaceCount(messageResId: Int) {
        try {
            listener?.onItemSelected(
                messageResId
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Host success callback. On the main thread it completes or skips the progress, then unlocks
     * the lists.
     */
    fun updateUIforSuccess(provider: EffectProviderType?, useCache: Boolean) {
        MainThread.post(
            {
                showBeforeAfterState(
                    provider,
                    useCache
                )
                viewModelScope.launch {
                    loadingState.emit(true)
                }
            }
        )
    }

    /**
     * A cached BYTE_PLUS result never started progress steps, so only the slider is shown; every
     * other case finishes the progress at 100%.
     */
    private fun showBeforeAfterState(provider: EffectProviderType?, useCache: Boolean) {
        val showBeforeAfterDialog = provider == EffectProviderType.BYTE_PLUS
        if (provider == EffectProviderType.BYTE_PLUS && useCache) {
            updateSliderView()
            return
        }
        progressController.complete(showBeforeAfterDialog)
    }

    /**
     * Host error callback, moved to the main thread.
     */
    fun onError(throwable: Throwable) {
        MainThread.post(
            {
                handleError(throwable)
            }
        )
    }

    /**
     * With no network, the user always sees the network error. Otherwise the exception type picks
     * the message: 429 capacity, multiple faces, or the generic processing popup. Either way
     * processing stops and the selection is cleared.
     */
    private fun handleError(throwable: Throwable) {
        if (!NetworkUtils.isNetworkAvailable()) {
            listener?.onMessage(R.string.alert_network_error, true)
        } else {
            val errorMessage = when (throwable) {
                is SocketTimeoutException,
                is TimeOut -> R.string.edit_aiface_error_processing_popup
                is AiFaceMaxNotAvailable -> R.string.edit_aiface_error429_processing_popup
                is ServiceNotAvailable -> R.string.edit_aiface_error_processing_popup
                is MultipleFaceException -> R.string.aihair_tooltip_2face
                else -> R.string.edit_aiface_error_processing_popup
            }

            listener?.onMessage(errorMessage, true)
        }
        stopLoading()
    }

    /**
     * True when the bound asset or the pending preview asset is VIP-typed.
     */
    fun hasVipSticker(): Boolean {
        val selectedModel = progressController.currentAsset()

        if (selectedModel?.vipType == VipType.VIP) {
            return true
        } else if (stickerStore.pendingAsset()?.vipType == VipType.VIP) {
            return true
        }
        return false
    }

    /**
     * Returns false at once for a VIP user. A pending preview gets its tooltip with an apply
     * callback and returns true. A bound VIP asset gets a plain VIP tooltip and returns true, and
     * anything else returns false.
     */
    fun tryShowPurchase(): Boolean {

        if (VipPurchaseService.isVipUser()) {
            return false
        }

        val assetModel = stickerStore.pendingAsset()
        val stickerModel = if (assetModel != null) stickerStore.pendingSticker() else null

        if (stickerModel != null && assetModel != null) {

            listener?.apply {
                val isVipSticker = assetModel.vipType == VipType.VIP
                onVipTooltip(isVipSticker, assetModel.id, {
                    if (VipPurchaseService.isVipUser()) {
                        applySticker(stickerModel, assetModel)
                    }
                }, assetModel.paid ?: false)
            }

            return true
        }

        val selectedModel = progressController.currentAsset()
        if (selectedModel?.vipType == VipType.VIP) {
            listener?.onVipTooltip(true, selectedModel.id, {}, false)
            return true
        }

        return false
    }

    /**
     * Returns "FEID:" plus the bound asset id, in the same format that select logs, or an empty
     * string when nothing is bound.
     */
    fun selectedStickerText(): String {
        val builder = StringBuilder()
        val stickerModel = progressController.currentAsset()
        stickerModel?.let {
            builder.append("FEID:" + it.id)
        }
        return builder.toString()
    }

    val selectedItem = selectedItemFlow

    /**
     * False while a selected effect is being processed; the lists are dimmed and locked then.
     */
    val contentLoadingComplete = loadingFlow

    val state = aiFaceStateFlow

    val selectedCategory = selectedCategoryFlow

    fun currentView() = listener

    /**
     * Read-only view of stateSubject, carrying the apply, intensity and clear events.
     */
    fun disposables(): EventStream<ApplyEvent> = actionSubject

    // Drives the processing progress messages and holds the applied sticker.
    inner class ProgressController {
        private var step1Disposable: TaskHandle? = null
        private var step2Disposable: TaskHandle? = null
        private var finishDisposable: TaskHandle? = null
        /**
         * The face-state waiter from select or processScheme, cancelled along with the progress
         * timers.
         */
        private var selectDisposable: TaskHandle? = null
        private var pendingDisposable: TaskHandle? = null
        private var sticker: DownloadedStickerModel? = null
        private var asset: ScpAssetModel? = null

        private var step2Started = false

        private val sliderValues = HashMap<Long, Float>()
        /**
         * Slider fallback taken from the sticker's first config slider on a 0 to 100 scale.
         */
        private var defaultSliderValue = 1.0f

        /**
         * Cancels every timer and the select waiter, and clears the step 2 guard, so no old tick
         * can publish after a rebind.
         */
        private fun disposeAll() {
            selectDisposable?.dispose()
            pendingDisposable?.dispose()
            step1Disposable?.dispose()
            step2Disposable?.dispose()
            step2Started = false
            finishDisposable?.dispose()
        }

        /**
         * Stops both steps, shows the final text, pushes the intensity to the editor, and after
         * the delay emits Finish and refreshes the seek bar.
         */
        private fun finish(text: String, delay: Long) {
            step2Started = false
            finishDisposable?.dispose()
            step1Disposable?.dispose()
            step2Disposable?.dispose()
            progressSubject.onNext(
                ProgressEvent.Message(text)
            )
            updateIntensity()

            val timer = SingleTask.timer(delay, TimeUnit.MILLISECONDS)
            finishDisposable = RxUtils.applySchedulers(timer)
                .subscribe(
                    {
                        progressSubject.onNext(ProgressEvent.Finish)
                        updateSliderView()
                    },
                    { }
                )
        }

        /**
         * Runs only when step 2 is not already started. After 3000 ms it ticks every 200 ms with
         * values 30 to 99, 70 ticks in all, so it runs about 17 s unless finish stops it first.
         */
        fun startStep2(showPercent: Boolean) {
            if (step2Started) {
                return
            }

            step2Started = true
            finishDisposable?.dispose()
            step2Disposable?.dispose()

            // intervalRange(start, count, initialDelay, period): 70 values from 30 means the last
            // one is 99, never 100; only complete shows 100%.
            val observable = EventStream.intervalRange(30, 70, 3000, 200, TimeUnit.MILLISECONDS)
            step2Disposable = RxUtils.applySchedulers(observable)
                .subscribe { progress ->
                    step1Disposable?.dispose()
                    step2Started = false
                    val text = if (showPercent) {
                        ResourceUtils.getString(R.string.edit_ai_processing_step2_2) + "\n " + progress + "%"
                    } else {
                        ResourceUtils.getString(R.string.edit_ai_processing_step2_2)
                    }
                    progressSubject.onNext(
                        ProgressEvent.Message(text)
                    )
                }
        }

        fun currentAsset() = asset

        fun currentSticker() = sticker

        fun selectDisposable() = selectDisposable

        /**
         * Null when no sticker is bound or it has no slider. Otherwise the stored value for its
         * id, or the default; for example a first slider value of 80 gives 0.8f.
         */
        fun sliderValue(): Float? {
            val localStickerModel = sticker
            if (localStickerModel != null && localStickerModel.hasConfigSlider()) {
                return sliderValues[localStickerModel.stickerId] ?: defaultSliderValue
            }
            return null
        }

        /**
         * Only counts while both a sticker and an asset are bound, so a running preview or
         * download alone does not block new picks.
         */
        fun isProcessing(): Boolean {
            if (sticker != null && asset != null) {
                if (step1Disposable?.isDisposed == false) {
                    return true
                }
                if (step2Disposable?.isDisposed == false) {
                    return true
                }
                if (finishDisposable?.isDisposed == false) {
                    return true
                }
            }
            return false
        }

        /**
         * Unlike reset, this also forgets the slider values.
         */
        fun clear() {
            setSticker(null)
            asset = null
            sliderValues.clear()
            disposeAll()
        }

        fun reset() {
            setSticker(null)
            asset = null
            disposeAll()
        }

        /**
         * Rebinding always cancels timers first. A missing slider config gives 100 / 100 = 1.0f as
         * the default.
         */
        fun setSticker(stickerModel: DownloadedStickerModel?) {
            disposeAll()

            val configs = stickerModel?.downloadedSticker?.configs
            defaultSliderValue = (configs?.sliders?.firstOrNull()?.value ?: 100.0f) / 100.0f
            sticker = stickerModel
        }

        fun bind(stickerModel: DownloadedStickerModel, assetModel: ScpAssetModel) {
            setSticker(stickerModel)
            asset = assetModel
        }

        fun setSelectDisposable(disposable: TaskHandle?) {
            selectDisposable = disposable
        }

        /**
         * The final text shows 100% only in percent mode, and Finish follows 200 ms later.
         */
        fun complete(showPercent: Boolean) {
            val title = if (showPercent) {
                ResourceUtils.getString(R.string.edit_ai_processing_step2_2) + "\n 100%"
            } else {
                ResourceUtils.getString(R.string.edit_ai_processing_step2_2)
            }

            finish(title, 200)
        }

        /**
         * Does nothing while step 1 is running or once step 2 has started. Otherwise it ticks 1 to
         * 30 every 100 ms from time 0, ending near 2.9 s, just before step 2's 3000 ms start.
         */
        fun startStep1(showPercent: Boolean) {
            val current = step1Disposable
            if (current != null && !current.isDisposed) {
                return
            }

            if (step2Started) {
                return
            }

            finishDisposable?.dispose()
            step1Disposable?.dispose()
            step2Started = false

            val observable = EventStream.intervalRange(1, 30, 0, 100, TimeUnit.MILLISECONDS)
            step1Disposable = RxUtils.applySchedulers(observable)
                .subscribe { progress ->
                    val resId = if (progress < 31L) {
                        R.string.edit_ai_processing_step1
                    } else {
                        R.string.edit_ai_processing_step2_2
                    }
                    val text = if (showPercent) {
                        ResourceUtils.getString(resId) + "\n " + progress + "%"
                    } else {
                        ResourceUtils.getString(resId)
                    }
                    progressSubject.onNext(
                        ProgressEvent.Message(text)
                    )
                }
        }
    }

    interface Callback

    /**
     * Category selection with a flag for whether the list should scroll to it; empty is index 0
     * with no scroll.
     */
    data class SelectedCategoryData(val index: Int, val needsScroll: Boolean) {
        companion object {
            private val EMPTY = SelectedCategoryData(0, false)

            fun empty() = EMPTY
        }
    }

    /**
     * Selected item id with its slider flag and scroll flag; empty uses -1 as the id, meaning
     * nothing is selected.
     */
    data class SelectedItemData(val id: Long, val hasSlider: Boolean, val needsScroll: Boolean) {
        companion object {
            private val EMPTY = SelectedItemData(-1, false, false)

            fun empty() = EMPTY
        }
    }

    /**
     * Face detection states read by the select waiters and by onFaceEffectType.
     */
    sealed class AiFaceState {
        class FaceCount(val faceCount: Int) : AiFaceState()

        object Loading : AiFaceState()

        object Idle : AiFaceState()
    }

    /**
     * Same test as ProgressController.isProcessing.
     */
    fun isGenerating(): Boolean = progressController.isProcessing()
}
