/*
 * Drives the AI face screen. It loads the overview and category list from the repository and turns
 * a tapped item into render info. It then either asks the repository for a finished bitmap
 * (requestBytePlus) or sends ApplyAiFace with a completion callback for the renderer
 * (requestCommon). Image changes leave through renderChannel as ordered events, and UI messages
 * leave through messageChannel, which uiEvents splits into error, list and navigation flows.
 * completedMap records finished items and feeds isModifiedState and isUsedVipState, while
 * selectedAiFaceId and loadJob let only the latest selection's work reach the image.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.fendezo.baobab.render.ImageRenderMode
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.portrait.model.EPPortraitFeature
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.EPAiFaceRepository
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.data.EPAiFaceTempFileHelper
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model.EPAiFaceError
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model.EPAiFaceRenderEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import java.util.Locale
import unnamed.AiFaceItem
import unnamed.ErrorInfo
import unnamed.AiFaceRepositoryProvider
import unnamed.EPAiFaceCategory
import unnamed.EPAiFaceUiEvent
import unnamed.FaceCountLimit
import unnamed.EPAiFaceEffectInfo as FaceEffectInfo
import unnamed.EPAiFaceRenderInfo as FaceRenderInfo
import unnamed.InitValues
import unnamed.OperationResult

internal class EPAiFaceViewModel(
    internal val repository: EPAiFaceRepository,
) : ViewModel() {

    companion object {
        /**
         * A getter, so each read builds a new factory, and each view model it creates gets a
         * repository from a fresh AiFaceRepositoryProvider.
         */
        val factory: ViewModelProvider.Factory
            get() = viewModelFactory {
                initializer {
                    EPAiFaceViewModel(
                        AiFaceRepositoryProvider().createRepository()
                    )
                }
            }
    }

    // UI event flow
    internal val renderChannel = Channel<EPAiFaceRenderEvent>()
    /**
     * The channel has no buffer, so send suspends until a collector takes the event. This keeps
     * RemoveAiFace, ReplaceOriginalImage and ApplyAiFace in send order, and each event reaches
     * only one collector.
     */
    val renderFlow = renderChannel.receiveAsFlow()

    internal val messageChannel = Channel<EPAiFaceUiEvent>()
    val messageFlow = messageChannel.receiveAsFlow()

    private val completedMap = mutableMapOf<Long, Boolean>()
    /**
     * completeAiFace re-emits the same map instance. A StateFlow would drop that as equal, but a
     * SharedFlow emits it. Replay of 1 gives late subscribers the latest map.
     */
    private val completionEvents = MutableSharedFlow<Map<Long, Boolean>>(replay = 1)
    val completionFlow = completionEvents.asSharedFlow()

    // model state
    val configState = repository.stateFlow
    private val categoryListState = repository.categoriesFlow
    private val selectedCategoryMutable = MutableStateFlow(EPAiFaceCategory.default)
    val selectedCategoryState = selectedCategoryMutable.asStateFlow()
    /**
     * Only the first non-empty category list is used, so later changes to categoriesFlow do not
     * rebuild the items. The value stays an empty list until getAiFaceList returns.
     */
    private val aiFaceListState = categoryListState.filter { it.isNotEmpty() }
        .take(1)
        .map { categories -> repository.getAiFaceList(categories) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val selectedAiFaceMutable = MutableStateFlow(AiFaceItem.EMPTY)
    val selectedAiFaceState = selectedAiFaceMutable.asStateFlow()

    // tools
    private var loadJob: Job? = null
    private val renderInfoMutable = MutableStateFlow(FaceRenderInfo.EMPTY)
    private val statusMutable = MutableStateFlow(InitValues.default)
    val statusState = statusMutable.asStateFlow()
    /**
     * Emits the sample data only while comparePreview is set and the empty sample otherwise, so
     * resetting render info clears the compare view.
     */
    val renderInfoFlow = renderInfoMutable.map { if (it.comparePreview) it.sampleData else unnamed.EPSampleData.EMPTY }
    val sliderSetFlow = statusState

    // control
    private var selectedAiFaceId = AiFaceItem.EMPTY.id
    private var faceCount = 0

    /**
     * combine waits for both flows to emit once, which is why init emits completedMap. The map
     * value is ignored, and only isCompleted is read.
     */
    val isModifiedState = combine(completionFlow, selectedAiFaceState) { _, aiFace ->
        isCompleted(aiFace) && aiFace.isNone.not()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Stops collecting five seconds after the last subscriber leaves and keeps its last value,
     * whereas isModifiedState collects for the whole scope.
     */
    val isUsedVipState = combine(completionFlow, selectedAiFaceState) { _, aiFace ->
        isCompleted(aiFace) && aiFace.isUsed
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    val nClickLog: EPNClickEvent get() = EPNClickEvent.AiFace(selectedAiFaceState.value)

    /**
     * loadingMutable and uiEvents are declared below this block, so nothing started from init may
     * read them before construction ends.
     */
    init {
        loadOverview()
        viewModelScope.launch { completionEvents.emit(completedMap) }
    }

    /**
     * loadJob is cleared before the refresh, so the cancelled job's completion handler sees null
     * and turns loading off. The refresh then resets status, render info and the image.
     */
    fun cancelAiFace() {
        loadJob?.cancel()
        loadJob = null
        refreshAiFace() // refresh render and status
    }

    fun refreshAiFace() {
        removeAiFace()
    }

    /**
     * The effect is removed first and the stored original is sent after it, so the screen returns
     * to the unedited photo.
     */
    private fun removeAiFace() {
        viewModelScope.launch {
            selectedAiFaceId = AiFaceItem.EMPTY.id
            selectedAiFaceMutable.value = AiFaceItem.EMPTY
            statusMutable.value = InitValues.default
            renderInfoMutable.value = FaceRenderInfo.EMPTY
            renderChannel.send(EPAiFaceRenderEvent.RemoveAiFace)

            val intent = EPAiFaceTempFileHelper.getOriginalBitmap()
            renderChannel.send(EPAiFaceRenderEvent.ReplaceOriginalImage(intent))
        }
    }

    private suspend fun requestBytePlus(item: AiFaceItem, faceEffectInfo: FaceEffectInfo) {
        // do request
        val file = EPAiFaceTempFileHelper.getNoneFile()
        // Reads the effect name from the current render info rather than from the parameter.
        // Locale.US keeps the lowercasing independent of the device language.
        val effect = renderInfoMutable.value.faceEffectInfo.name.lowercase(Locale.US)
        val result = repository.requestBytePlus(
            file = file,
            stickerId = item.id,
            faceEffect = effect
        )

        // replace bitmap image
        when (result) {
            is OperationResult.SuccessResult -> {
                // The returned bitmap already carries the effect, so any renderer-applied effect
                // is removed before the bitmap replaces the image.
                renderChannel.send(EPAiFaceRenderEvent.RemoveAiFace)
                val bitmap = result.data as Bitmap
                renderChannel.send(EPAiFaceRenderEvent.ReplaceOriginalImage(bitmap))
                showFaceCountTooltipIfNeeded(faceEffectInfo.faceEffect)
                completeAiFace(item)
            }

            is OperationResult.ErrorResult -> {
                messageChannel.send(EPAiFaceUiEvent.ErrorEvent(result.error))
                // A failed request resets the whole selection, so the image and status go back to
                // the original.
                refreshAiFace()
            }
        }
    }

    /**
     * The original image is sent before ApplyAiFace, so the effect is drawn on the unedited photo
     * rather than on an earlier result. The item counts as completed only when the renderer calls
     * back.
     */
    private suspend fun requestCommon(item: AiFaceItem, renderInfo: FaceRenderInfo) {
        // render ai face
        val callback = { completeAiFace(item) }
        val face = EPAiFaceRenderEvent.ApplyAiFace(renderInfo, callback)
        val intent = EPAiFaceTempFileHelper.getOriginalBitmap()
        renderChannel.send(EPAiFaceRenderEvent.ReplaceOriginalImage(intent))
        renderChannel.send(face)
    }

    /**
     * selectedAiFaceId is set before any suspension. onAiFaceClicked therefore ignores repeat taps
     * on the same item, and a later tap on another item overrides this one.
     */
    private fun selectAiFace(item: AiFaceItem, subscription: Boolean) {
        selectedAiFaceId = item.id
        viewModelScope.launch {
            // get render info
            val renderInfo = when (val result = repository.getRenderInfo(item)) {
                is OperationResult.ErrorResult -> {
                    messageChannel.send(EPAiFaceUiEvent.ErrorEvent(result.error))
                    return@launch
                }

                is OperationResult.SuccessResult -> {
                    result.data as FaceRenderInfo
                }
            }

            // matching check
            if (selectedAiFaceId != item.id) {
                return@launch
            }

            // update state
            renderInfoMutable.value = renderInfo
            selectedAiFaceMutable.value = item

            // check subscription
            if (subscription.not() && item.isVip) {
                // The item stays shown as selected, but clearing the id lets a tap on the same VIP
                // item run again after subscribing.
                selectedAiFaceId = AiFaceItem.EMPTY.id
                messageChannel.send(EPAiFaceUiEvent.SubscriptionEvent)
                return@launch
            }

            // check active data
            if (repository.hasTempFile(item.id).not()) {
                val event = EPAiFaceUiEvent.SelectionEvent(true)
                messageChannel.send(event)
            }

            // start requesting
            loadJob?.cancel()
            val job = viewModelScope.launch {
                if (renderInfo.isByteDance) {
                    requestBytePlus(item, renderInfo.faceEffectInfo)
                } else {
                    requestCommon(item, renderInfo)
                }
            }
            job.invokeOnCompletion {
                // The handler runs on whichever thread finishes the job, and launching moves the
                // status reset onto viewModelScope. It runs on success, failure and cancellation
                // alike.
                viewModelScope.launch {
                    statusMutable.value = InitValues.default
                }
            }
            loadJob = job
            loadingMutable.value = true
            // Turns loading off only for the current job or when no job is left. For example, if
            // job A is replaced by job B, A's cancellation sees loadJob === B and leaves loading
            // on until B ends.
            job.invokeOnCompletion { if (loadJob === job || loadJob == null) loadingMutable.value = false }
        }
    }

    private fun showFaceCountTooltipIfNeeded(faceEffect: String) {
        // faceCount stays 0 until setFaceCount is called. With a limit of 3, a count of 4 sends
        // the warning and a count of 3 does not.
        if (faceCount <= FaceCountLimit.maxFaces(faceEffect)) {
            return
        }
        val error = if (FaceCountLimit.isLegacy(faceEffect)) {
            EPAiFaceError.TOO_MANY_FACES_V1
        } else {
            EPAiFaceError.TOO_MANY_FACES_V2
        }
        viewModelScope.launch {
            messageChannel.send(EPAiFaceUiEvent.ErrorEvent(error))
        }
    }

    fun completeAiFace(item: AiFaceItem) {
        // Entries are only ever set to true and never removed, so an item stays completed for the
        // life of the view model.
        completedMap[item.id] = true
        viewModelScope.launch { completionEvents.emit(completedMap) }
    }

    fun observeAiFace(item: AiFaceItem) = repository.getReadyStatusFlow(item)

    fun isCompleted(item: AiFaceItem): Boolean {
        return completedMap.getOrDefault(item.id, false)
    }

    val aiFaceList get() = aiFaceListState
    val isRenderEnabled: Boolean get() = renderInfoMutable.value.isByteDance
    val selectedAiFace get() = selectedAiFaceState.value
    /** The AI face feature's image render mode, as its menu entry declares it. */
    val renderMode: ImageRenderMode get() = EPPortraitFeature.AI_FACE.renderMode

    /**
     * distinctUntilChanged makes each cell's flow emit only when its own selected state flips.
     */
    fun observeSelectedCategory(item: EPAiFaceCategory): Flow<Boolean> {
        return selectedCategoryState
            .map { it.id == item.id }
            .distinctUntilChanged()
    }

    fun observeSelectedAiFace(item: AiFaceItem): Flow<Boolean> {
        return selectedAiFaceState
            .map { it.id == item.id }
            .distinctUntilChanged()
    }

    fun loadOverview() {
        viewModelScope.launch {
            val result = repository.loadOverview()
            if (result is OperationResult.ErrorResult) {
                messageChannel.send(EPAiFaceUiEvent.ErrorEvent(result.error))
            }
        }
    }

    /**
     * aiFaceListState is a StateFlow and never completes, so this suspends until the list is
     * non-empty instead of returning the fallback.
     */
    suspend fun requestAiFaceList(): List<AiFaceItem> {
        return aiFaceListState
            .filter { it.isNotEmpty() }
            .firstOrNull() ?: emptyList()
    }

    suspend fun requestCategoryList(): List<EPAiFaceCategory> {
        return categoryListState
            .filter { it.isNotEmpty() }
            .firstOrNull() ?: emptyList()
    }

    /**
     * Keeps the category tabs in step with scrolling. A position outside the list, or an item
     * whose category is not loaded, changes nothing.
     */
    fun onFirstVisiblePosition(firstVisiblePosition: Int) {
        val item = aiFaceListState.value.getOrNull(firstVisiblePosition) ?: return
        val category = categoryListState.value.firstOrNull { it.id == item.categoryId } ?: return
        selectedCategoryMutable.value = category
    }

    fun onAiFaceClicked(item: AiFaceItem, subscription: Boolean) {
        if (item.isNone) {
            cancelAiFace()
            return
        }
        if (selectedAiFaceId == item.id) {
            return
        }
        selectAiFace(
            item = item,
            subscription = subscription
        )
    }

    fun selectCategory(item: EPAiFaceCategory) {
        if (item.id == selectedCategoryState.value.id) {
            return
        }
        selectedCategoryMutable.value = item
        // For a non-default category, the list is asked to show that category's first item. If no
        // loaded item belongs to it, only the tab changes.
        if (item.isDefault.not()) {
            val parent = aiFaceListState.value.firstOrNull { it.categoryId == item.id } ?: return
            val event = EPAiFaceUiEvent.ItemEvent(parent, 3)
            viewModelScope.launch {
                messageChannel.send(event)
            }
        }
    }

    /**
     * Both list requests suspend until data arrives, so this may be called before the lists load.
     */
    fun setContent(categoryId: Long, aiFaceId: Long, subscription: Boolean) {
        viewModelScope.launch {
            val categories = requestCategoryList()
            // The category whose assetIds contain the item wins over categoryId. For categoryId 5
            // and an item listed in category 7, category 7 is selected.
            val matchingCategory1 = categories.firstOrNull {
                it.assetIds.contains(aiFaceId)
            }
            // Falls back to the last category when categoryId matches none, and stops if there are
            // no categories at all.
            val matchingCategory2 = categories.firstOrNull { it.id == categoryId }
                ?: categories.lastOrNull()
                ?: return@launch

            // check and set category
            if (matchingCategory1 == null) {
                selectCategory(matchingCategory2)
                return@launch
            }
            selectCategory(matchingCategory1)

            // check and set item
            val items = requestAiFaceList()
            val matchingAiFace = items.firstOrNull { it.id == aiFaceId } ?: return@launch
            // Goes through the same checks as a tap, so an already selected item is not requested
            // again and a VIP item without subscription sends the subscription message.
            onAiFaceClicked(matchingAiFace, subscription)

            // notify to category item
            val event = EPAiFaceUiEvent.ItemEvent(matchingAiFace, 17)
            messageChannel.send(event)
        }
    }

    /* The AI face screen's names */

    /** True while an AI face result is being made (from the request until it ends or is cancelled). */
    private val loadingMutable = MutableStateFlow(false)

    val loadingState: StateFlow<Boolean> get() = loadingMutable

    /** The UI messages, shared so that the screen's collectors (errors, list, navigation) each see them. */
    private val uiEvents: SharedFlow<EPAiFaceUiEvent> by lazy {
        // Starts on the first read of errorEvent, contentListEvent or navEvent, and from then on
        // it alone drains messageChannel. With no replay, messages arriving while nothing collects
        // uiEvents are lost.
        messageFlow.shareIn(viewModelScope, SharingStarted.Eagerly)
    }

    val errorEvent: Flow<ErrorInfo> get() = uiEvents.filterIsInstance<EPAiFaceUiEvent.ErrorEvent>().map { it.error }

    /** An item to show in the list, with the gravity to scroll it to (Gravity.CENTER centers it). */
    val contentListEvent: Flow<kotlin.Pair<AiFaceItem, Int>>
        get() = uiEvents.filterIsInstance<EPAiFaceUiEvent.ItemEvent>().map { it.item to it.value }

    /** The other messages (selection, subscription, retry, scroll): the preview changes, so its diff resets. */
    val navEvent: Flow<EPAiFaceUiEvent>
        get() = uiEvents.filterNot { it is EPAiFaceUiEvent.ErrorEvent || it is EPAiFaceUiEvent.ItemEvent }

    val stateEvent: StateFlow<*> get() = statusState

    val nClick: EPNClickEvent get() = nClickLog

    fun selectItem(item: AiFaceItem, subscription: Boolean) = onAiFaceClicked(item, subscription)

    fun itemDownloadState(item: AiFaceItem) = observeAiFace(item)

    fun selectByScheme(categoryId: Long, contentId: Long, subscription: Boolean) = setContent(categoryId, contentId, subscription)

    /** Whether the selected style's result is on the image. */
    fun hasResult(): Boolean = !selectedAiFace.isOriginal && isCompleted(selectedAiFace)


    /**
     * Read only after a successful requestBytePlus, to decide on the too-many-faces warning.
     */
    fun setFaceCount(count: Int) {
        this.faceCount = count
    }

    /**
     * Deletes the temporary images and releases the repository once the owner is done with this
     * view model.
     */
    override fun onCleared() {
        EPAiFaceTempFileHelper.clearCache()
        repository.clear()
    }

    /** For the actions beside this view model that send UI events. */
    internal fun getMessageChannelOf() = messageChannel
}
