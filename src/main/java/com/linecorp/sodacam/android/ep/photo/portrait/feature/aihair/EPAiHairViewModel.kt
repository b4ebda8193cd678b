/*
 * Runs the AI hair editing screen: it tracks the chosen category and hair style, the slider values
 * kept for each style, and the AI request for a style's result. Choosing a category maps it to its
 * hair list, and choosing a style loads its render info, fills the content and slider states and
 * tells the effect to apply it through a render-event subject. Screen notices such as errors,
 * scrolling and tooltips go through a channel that is shared out to the screen's collectors. A
 * request's answer is held and only forwarded once the selected style is marked complete, unless a
 * retry forces it.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventRequest
import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.data.EPAiHairRepository
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairRenderEvent
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.shareIn
import unnamed.AiHairItem
import unnamed.AppPreferences
import unnamed.CategoryItem
import unnamed.EPHairTempFileHelper
import unnamed.EditorEvent
import unnamed.EPAiHairRenderInfo as EpAiHairRenderInfo
import unnamed.EPAiHairSimpleEventResult as HairSimpleEventResult
import unnamed.NetworkUtil
import unnamed.OperationResult
import unnamed.EPSampleData as SampleData
import unnamed.SliderGroup

class EPAiHairViewModel(
    private val repository: EPAiHairRepository
) : ViewModel() {


    /* Request Result */
    private var pendingResult: HairSimpleEventResult? = null
    /**
     * Reset to true by each request and cancel; while true, a successful answer reaches the effect
     * only if the selected style is already complete, and retryResult sets it to false to force
     * the answer through.
     */
    private var postpone = true

    /**
     * The effect's inbound events; the view below is this same subject, handed out as an
     * Observable by renderEvent().
     */
    private val renderEvents: PublishSubject<EPAiHairRenderEvent> = PublishSubject.create()
    private val renderEventsView: PublishSubject<EPAiHairRenderEvent> = renderEvents
    fun getRenderEventsView() = renderEventsView

    /**
     * A rendezvous channel, so each send suspends until a collector takes the event; receiveAsFlow
     * hands every event to just one collector, which is why the screen's readers go through the
     * shared editorEvents instead.
     */
    private val sendChannel = Channel<EditorEvent>()
    private val receiveFlow = sendChannel.receiveAsFlow()
    fun getReceiveFlow() = receiveFlow



    /* Selected Item Set */
    private val selectedItemMap = mutableMapOf<Long, Boolean>()
    private val eventFlow = MutableSharedFlow<Map<Long, Boolean>>(1)
    internal val sharedEventFlow = eventFlow.asSharedFlow()
    fun getSharedEventFlow() = sharedEventFlow

    private val brushModeState = MutableStateFlow(false)
    private val brushModeFlow = brushModeState.asStateFlow()
    fun isBrushMode() = brushModeState.value
    fun setBrushMode(isBrushMode: Boolean) {
        brushModeState.value = isBrushMode
    }
    fun getBrushModeStateFlow() = brushModeFlow

    /* Category */
    private val overviewState = repository.renderState
    fun getOverviewState() = overviewState

    private val categoryListFlow = repository.getCategories()
    private val selectedCategoryState = MutableStateFlow(unnamed.CategoryItem.empty())
    internal val selectedCategoryFlow = selectedCategoryState.asStateFlow()
    fun getSelectedCategoryFlow() = selectedCategoryFlow

    /**
     * Eagerly collected, so the list starts empty and is replaced each time the selected category
     * changes.
     */
    private val aiHairListFlow = selectedCategoryFlow
        .map { category -> repository.getAiHairList(category) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, initialValue = emptyList())
    fun getAiHairListFlow() = aiHairListFlow


    private val selectedItemState = MutableStateFlow(unnamed.AiHairItem.empty())
    internal val selectedItemFlow = selectedItemState.asStateFlow()
    fun getSelectedItemFlow() = selectedItemFlow
    fun getSelectedItem() = selectedItemState.value

    private val contentState = MutableStateFlow(unnamed.EPAiHairRenderInfo.DEFAULT)


    private val valuesState = MutableStateFlow(unnamed.SliderGroup.EMPTY)
    internal val valuesFlow = valuesState.asStateFlow()
    fun getValuesFlow() = valuesFlow

    /**
     * Slider groups cached per style id, so going back to a style restores the values last set on
     * it instead of its initial ones.
     */
    private val valuesByItem = mutableMapOf<Long, SliderGroup>()
    private val contentEvents = MutableSharedFlow<Map<Long, SliderGroup>>(1)

    /**
     * Sample data for the before/after preview is exposed only while the render info asks for a
     * comparison; otherwise an empty sample is given.
     */
    internal val contentFlow = contentState.map { renderInfo ->
        if(renderInfo.comparePreview) {
            renderInfo.sampleData
        } else {
            SampleData.empty()
        }
    }
    fun getContentFlow() = contentFlow

    /**
     * Set as soon as a style is chosen, before its render info arrives, so a slower fetch for an
     * earlier choice can see it is stale and drop its result.
     */
    private var selectedAiHairId: Long = unnamed.AiHairItem.empty().id()

    /**
     * True only when the selected style is not empty and has been completed: picking style 5 gives
     * false until completeAiHair marks id 5, and the re-emitted map then recomputes this.
     */
    private val isModifiedFlow = combine(sharedEventFlow, selectedItemFlow) { _, item ->
        isItemSelected(item) && !item.empty()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)


    /**
     * Same gate as above but for styles that need purchase; WhileSubscribed keeps it computed for
     * five seconds after the last collector leaves.
     */
    private val usedVipContentFlow = combine(sharedEventFlow, selectedItemFlow) { _, item ->
        isItemSelected(item) && item.needPurchase()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    private var requestJob: Job? = null


    /**
     * combine waits for every source to emit once, so pushing the initial maps here lets the two
     * flags above start reacting.
     */
    init {
        loadOverview()

        viewModelScope.launch {
            contentEvents.emit(valuesByItem)
            eventFlow.emit(selectedItemMap)
        }
    }


    fun getAiHairContent(item: unnamed.AiHairItem) = repository.getReadyStatusFlow(item)

    /**
     * Reads from the selected style's group unless another group is passed.
     */
    fun getValue(values: SliderGroup = valuesFlow.value) = values.getValue()

    /**
     * Changes the group itself, which is the object cached in valuesByItem for the selected style,
     * so the cache keeps the new value; the effect then gets the value with the group's first
     * slider.
     */
    fun setValue(value: Float, values: SliderGroup = valuesFlow.value) {
        values.setValue(value)
        viewModelScope.launch {
            contentEvents.emit(valuesByItem)
            renderEvents.onNext(EPAiHairRenderEvent.SetAiHairSlider(
                value = value,
                slider = values.firstSlider,
            ))
        }
    }


    /**
     * Asks the temp-file helper about the selected style id, which is reset to empty for an
     * unsubscribed simple-event style.
     */
    fun isVipContentUsed() = EPHairTempFileHelper.hasRequests(selectedAiHairId)


    fun getIsModifiedFlow() = isModifiedFlow
    fun getUsedVipContentFlow() = usedVipContentFlow


    /**
     * A style with no entry in the map counts as not complete.
     */
    fun isItemSelected(item: unnamed.AiHairItem = selectedItemFlow.value) = selectedItemMap.getOrDefault(item.id(), false)


    /**
     * distinctUntilChanged keeps a category cell from being told the same state again on every
     * unrelated category change.
     */
    fun isSelectedFlow(item: CategoryItem): Flow<Boolean> {
        return selectedCategoryFlow.map { category -> unnamed.CategoryItem.diff().areItemsTheSame(item, category) }
            .distinctUntilChanged()
    }

    fun isSelectedFlow(item: unnamed.AiHairItem) = selectedItemFlow.map { selectedItem ->
        unnamed.AiHairItem.diff().areItemsTheSame(item, selectedItem)
    }.distinctUntilChanged()

    /**
     * Shows the tooltip at most three times: counts 0, 1 and 2 send it and bump the count, and at
     * 3 it returns false. The count is raised at once while the send waits in a coroutine.
     */
    fun checkBrushModeTooltip(): Boolean {
        if (unnamed.AppPreferences.getInstance().aiHairBrushModeTooltipCount < 3) {
            viewModelScope.launch {
                sendChannel.send(EditorEvent.ShowBrushModeTooltip)
            }
            val preferences = unnamed.AppPreferences.getInstance()
            preferences.aiHairBrushModeTooltipCount = preferences.aiHairBrushModeTooltipCount + 1
            return true
        }
        return false
    }


    /* Data */
    fun loadOverview() {
        // Only a failed load does anything here; it is sent to the screen as an error.
        viewModelScope.launch {
            when(val result = repository.loadOverview()) {
                is unnamed.OperationResult.ErrorResult -> {
                    sendChannel.send(EditorEvent.HandleError(result.error))
                }
                else -> {
                }
            }
        }
    }

    /**
     * Suspends until the list is non-empty; the state flow never completes, so this waits rather
     * than falling back to the empty list.
     */
    suspend fun requestAiHairList(): List<unnamed.AiHairItem> {
        return aiHairListFlow.dropWhile { it.isEmpty() }.firstOrNull() ?: emptyList()
    }

    /**
     * Waits for the first non-empty category list; empty is returned only if that flow ends before
     * one arrives.
     */
    suspend fun requestCategoryList(): List<unnamed.CategoryItem> {
        return categoryListFlow.dropWhile { it.isEmpty() }.firstOrNull() ?: emptyList()
    }


    /**
     * Offline, it fails at once through handleError, which also takes the style off.
     */
    fun requestSimpleEvent(request: SimpleEventRequest) {
        if (!unnamed.NetworkUtil.isNetworkAvailable()) {
            handleError(request.requestId, ApiError2.NetworkDisconnect)
            return
        }

        postpone = true
        pendingResult = null
        requestingState.value = true
        // The job is kept so cancelSimpleEvent can stop it before either handler runs. Errors that
        // are not ApiError2 are reported as a network disconnect.
        requestJob = viewModelScope.launch {
            repository.requestAiHair(request, getSelectedItemFlow().value.id()).let { result ->
                when(result) {
                    is unnamed.OperationResult.SuccessResult -> handleSuccess(postpone, result.data)
                    is unnamed.OperationResult.ErrorResult -> handleError(request.requestId, result.error as? ApiError2 ?: ApiError2.NetworkDisconnect)
                }
            }
        }
    }

    /**
     * Cancelling the job keeps a late answer from reaching handleSuccess; the style is then
     * cleared and the effect told the request was cancelled.
     */
    fun cancelSimpleEvent() {
        postpone = true
        pendingResult = null
        requestJob?.cancel()
        requestJob = null
        requestingState.value = false

        clearAiHairSelection()
        viewModelScope.launch {
            renderEvents.onNext(EPAiHairRenderEvent.HandleRequestCancel)
        }
    }

    /**
     * The answer is stored even when it is held back, so retryResult can hand it on later; a null
     * answer sends nothing.
     */
    private fun handleSuccess(postpone: Boolean, result: HairSimpleEventResult?) {
        requestingState.value = false
        this.postpone = postpone
        this.pendingResult = result
        if (isItemSelected() || !postpone) {
            result?.also {
                viewModelScope.launch {
                    renderEvents.onNext(EPAiHairRenderEvent.HandleRequestSuccess(result))
                }
            }
        }
    }

    /**
     * Forces the stored answer out whatever the completion state; with no stored answer nothing is
     * sent.
     */
    fun retryResult() {
        handleSuccess(postpone = false, result = pendingResult)
    }

    /**
     * Besides the error notice for the screen and the effect, the current style is taken off, so a
     * failed request leaves no style applied.
     */
    fun handleError(requestId: String, error: ApiError2) {
        requestingState.value = false
        viewModelScope.launch {
            removeAiHair()
            sendChannel.send(EditorEvent.HandleError(error))
            renderEvents.onNext(EPAiHairRenderEvent.HandleRequestError(
                requestId = requestId,
                error = error
            ))
        }
    }


    /* Content Actions */
    fun setContent(categoryId: Long, aiHairId: Long, subscription: Boolean) {
        // Picks the category that lists the style; only then is the style selected and scrolled
        // to.
        viewModelScope.launch {
            val categories = requestCategoryList()
            val category = categories.firstOrNull {
                it.items.contains(aiHairId)
            }
            if (category == null) {
                // No category holds the item: fall back to the requested category, then to the first one
                val category2 = categories.firstOrNull { it.categoryId() == categoryId } ?: categories.firstOrNull() ?: return@launch
                // In the fallback only the category changes; no style is selected.
                setCategory(category2)
                return@launch
            }
            setCategory(category)

            repository.getAiHairList(category).let { items ->
                val item = items.firstOrNull { it.id() == aiHairId } ?: return@launch
                selectItem(item, subscription)
                sendChannel.send(EditorEvent.ScrollHairItem(item))
            }
        }
    }

    /**
     * Choosing the already-selected category does nothing. Choosing the category of the selected
     * style asks the screen to scroll back to that style.
     */
    fun setCategory(item: unnamed.CategoryItem) {
        if (item.categoryId() != selectedCategoryFlow.value.categoryId()) {
            selectedCategoryState.value = item
            if (!item.isEmpty() && item.categoryId() == selectedItemFlow.value.categoryId()) {
                val event = EditorEvent.ScrollHairItem(selectedItemFlow.value)
                viewModelScope.launch {
                    sendChannel.send(event)
                }
            }
        }
    }

    /**
     * An empty item clears the selection; choosing the style already being selected does nothing,
     * even while its render info is still loading.
     */
    fun selectItem(item: unnamed.AiHairItem, subscription: Boolean) {
        if (item.empty()) {
            removeAiHair()
            return
        }
        if (selectedAiHairId != item.id()) {
            selectAiHair(item, subscription)
        }
    }

    /**
     * Completion marks are left as they are, so a style completed before stays complete if chosen
     * again.
     */
    private fun removeAiHair() {
        viewModelScope.launch {
            selectedAiHairId = unnamed.AiHairItem.empty().id()
            selectedItemState.value = unnamed.AiHairItem.empty()
            valuesState.value = unnamed.SliderGroup.EMPTY
            contentState.value = unnamed.EPAiHairRenderInfo.DEFAULT
            renderEvents.onNext(EPAiHairRenderEvent.RemoveAiHair)
        }
    }

    /**
     * The id is stored before the fetch so the check after it can tell whether another style was
     * chosen meanwhile.
     */
    private fun selectAiHair(item: unnamed.AiHairItem, subscription: Boolean) {
        selectedAiHairId = item.id()
        viewModelScope.launch {
            repository.getRenderInfo(item).let { result ->
                when(result) {
                    is unnamed.OperationResult.SuccessResult -> {
                        val renderInfo = result.data
                        if (selectedAiHairId != item.id()) return@launch // selected other Item

                        // The first visit caches the initial slider values; later visits reuse
                        // that same group with its changes.
                        val values = valuesByItem.getOrPut(item.id()) {
                            renderInfo.initValues
                        }
                        contentState.value = renderInfo
                        valuesState.value = values
                        selectedItemState.value = item
                        // An unsubscribed simple-event style only plays the preview animation;
                        // clearing the id lets tapping it again run this path again.
                        if (!subscription && item.isSimpleEventType) {
                            selectedAiHairId = unnamed.AiHairItem.empty().id()
                            sendChannel.send(EditorEvent.StartDiffAnimation)
                        } else {
                            renderEvents.onNext(EPAiHairRenderEvent.ApplyAiHair(item, renderInfo))
                        }
                    }
                    is unnamed.OperationResult.ErrorResult -> {
                        sendChannel.send(EditorEvent.HandleError(result.error))
                    }
                }
            }
        }
    }


    /* Complete */
    fun completeAiHair(item: unnamed.AiHairItem = selectedItemFlow.value) {
        // Marking the id complete, then re-emitting the map, is what turns the modified and VIP
        // flags true for this style.
        selectedItemMap[item.id()] = true
        EPHairTempFileHelper.markReady(item.id())
        viewModelScope.launch {
            eventFlow.emit(selectedItemMap)
        }
    }

    fun clearAiHairSelection() {
        removeAiHair()
    }


    /* The AI hair screen's names */

    /** True from an AI request until its answer, failure, cancel or the progress being closed. */
    private val requestingState = MutableStateFlow(false)

    /**
     * The editor events for the screen, shared so that several collectors (scroll, brush tooltip,
     * status) each see them while the screen is started.
     */
    private val editorEvents: SharedFlow<EditorEvent> by lazy {
        // The channel is drained only after the first access to this property; before that, sends
        // wait, and later events reach just the collectors present, since nothing is replayed.
        receiveFlow.shareIn(viewModelScope, SharingStarted.Eagerly)
    }

    fun renderEvent(): io.reactivex.Observable<EPAiHairRenderEvent> = renderEventsView

    /**
     * Script events raised by this view model itself. Its requests and their answers reach the
     * effect's script as render events, and the script's replies come back from the engine through
     * the brush view model's controller, so it raises none of its own.
     */
    fun responseEvent(): Flow<kotlin.Pair<String, String>> = emptyFlow()

    fun statusEvent(): Flow<EditorEvent> = editorEvents

    /**
     * Only scroll events, unwrapped to their style.
     */
    fun scrollItemEvent(): Flow<AiHairItem> = editorEvents.filterIsInstance<EditorEvent.ScrollHairItem>().map { it.item }

    fun brushEvent(): Flow<EditorEvent> = editorEvents.filterIsInstance<EditorEvent.ShowBrushModeTooltip>()

    /** An item's download state, which its list cell shows. */
    fun observeItem(item: AiHairItem): Flow<*> = getAiHairContent(item)

    fun selectedOptionState(): StateFlow<AiHairItem> = selectedItemFlow

    fun loadingState(): StateFlow<Boolean> = requestingState

    /** Whether confirming applies something: an AI hair result is shown. */
    fun applyState(): StateFlow<Boolean> = isModifiedFlow

    /** The first step of a request: waiting for the server's answer (none has come yet). */
    fun isFirstStep(): Boolean = pendingResult == null

    /**
     * Only clears the loading flag; the request job keeps running.
     */
    fun onProgressClosed() {
        requestingState.value = false
    }

    /** The effect finished applying the answer: the selected style is done. */
    fun onAsyncSuccess() = completeAiHair()

    /** The effect failed to apply the answer: the selection is taken off. */
    fun onAsyncFailed() = clearAiHairSelection()

    /**
     * Jumps to a style by ids, as setContent does.
     */
    fun applyScheme(categoryId: Long, itemId: Long, subscription: Boolean) = setContent(categoryId, itemId, subscription)

    /**
     * Drops the temp-file cache and closes the repository when the view model goes away.
     */
    override fun onCleared() {
        EPHairTempFileHelper.clearCache()
        repository.close()
    }

    companion object {

        /**
         * Each read builds a new factory, and each view model it makes gets its own repository.
         */
        val factory: ViewModelProvider.Factory
            get() = viewModelFactory {
                initializer {
                    EPAiHairViewModel(
                        repository = EPAiHairRepository(),
                    )
                }
            }
    }
}
