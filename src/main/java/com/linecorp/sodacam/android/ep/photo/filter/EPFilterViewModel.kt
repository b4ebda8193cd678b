/*
 * A view model for the photo edit screen's filter panel keeps the selected filter in step with
 * render commands from a filter controller, and emits one-shot events for the renderer and the UI.
 * Commands collected in init go to syncRenderData, which may reselect a filter and may change its
 * stored power, unless processing is set. Slider moves and selections store state through the
 * inherited filter helper, then send render events built from buildRenderParams on the tooltip
 * channel. UI changes go out on the filter channel, and several state flows hold flags that
 * callers set.
 */
package com.linecorp.sodacam.android.ep.photo.filter

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.camera.view.bottomlayout.qualitymode.QualityMode
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.filter.adapter.model.FilterViewModel
import com.linecorp.sodacam.android.filter.adapter.model.SodaFilterListModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import unnamed.AppPreferences
import unnamed.EPFilterRenderInfo
import unnamed.FilterPowerInfo
import unnamed.FilterRenderEvent
import unnamed.FilterState
import unnamed.FilterStickerController
import unnamed.FilterUiEvent
import unnamed.MediaProvider
import unnamed.requireValue

class EPFilterViewModel(
    controller: FilterStickerController,
) : FilterViewModel(null) {
    /**
     * A default Channel is a rendezvous channel, so send suspends until a collector takes the
     * event, and receiveAsFlow hands each event to one collector only, with no replay.
     */
    private val tooltipChannel = Channel<FilterRenderEvent>()
    val tooltipFlow = tooltipChannel.receiveAsFlow()

    private val filterChannel = Channel<FilterUiEvent>()
    val filterFlow = filterChannel.receiveAsFlow()

    /**
     * Eagerly starts at false and then tracks the selection at once; selectionFlow below tests the
     * same condition but stays a cold flow.
     */
    val notOriginal = selectedSubject.asFlow()
        .map { it.isNotOriginal && it.isNull.not() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val vipState = selectedSubject.asFlow()
        .map { it.isVipContent }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val processingFlow = MutableStateFlow(false)
    private val processingState = processingFlow.asStateFlow()

    private val brushModeFlow = MutableStateFlow(false)
    val brushModeState = brushModeFlow.asStateFlow()

    val selectionFlow = selectedSubject.asFlow().map { !it.isNull && it.isNotOriginal }

    /**
     * Read by both click-event builders; nothing in this class sets it.
     */
    var used = false

    /**
     * The collection lives as long as viewModelScope, so commands keep arriving until the view
     * model is cleared.
     */
    init {
        viewModelScope.launch {
            controller.observeFilterCommand().asFlow().collect { renderData ->
                syncRenderData(renderData)
            }
        }
    }

    private fun syncRenderData(renderData: FilterState) {
        val prevId = selectedSubject.requireValue().id
        val prevType = selectedSubject.requireValue().categoryId
        val newId = renderData.filterExtraData?.contentId?.toInt()
        val newType = renderData.filterExtraData?.categoryId
        var filter = selectedSubject.requireValue()

        val processing = processingState.value

        // Render data received while a filter is being processed is ignored.
        if (processing) return

        viewModelScope.launch {
            // True means the command names the filter already selected, and then no reselection
            // happens. Example: selected id 5 in category 2 with a command of contentId 5 and
            // category 2 gives true. A null contentId or category gives false, which selects the
            // original filter.
            val isNeedToSelect = newId != null && prevId == newId && newType != null && prevType == newType
            if (isNeedToSelect.not()) {
                val newFilter = if (newId != null && newType != null) {
                    // When no listed filter matches, newFilter is null and the selection stays as
                    // it was, but the power step below still runs on the previous filter.
                    filters.firstOrNull { it.id == newId && it.categoryId == newType }
                } else {
                    SodaFilterListModel.ORIGINAL_FILTER
                }

                newFilter?.let { _ ->
                    filter = newFilter
                    // The base version is called, so no Select render event goes back out on the
                    // tooltip channel, unlike this class's selectFilter.
                    super.selectFilter(newFilter, newFilter.lutFilterModel.getFrontInGallery(), QualityMode.NATURAL)
                    val data = FilterUiEvent.FilterChanged(newFilter, false)
                    filterChannel.send(data)
                }
            }

            // filter is the newly selected one, or else the current selection. The stored power is
            // compared with the command's strength by exact float inequality, and a PowerChanged
            // event is sent only when they differ.
            val newPower = getAdjustedPower(filter)
            if (newPower != renderData.strength) {
                setFilterPower(filter, renderData.strength)
                filterChannel.send(FilterUiEvent.PowerChanged(filter))
            }
        }
    }

    override val logScreen = "edit"

    /**
     * The power is read back from the helper for the filter's gallery front flag and natural
     * quality mode.
     */
    fun createClickEvent(): EPNClickEvent {
        return EPNClickEvent.Filter(
            selectedSubject.requireValue(),
            getAdjustedPower(selectedSubject.requireValue()),
            used,
        )
    }

    /**
     * The click event of the filter as it stands now: the selected filter, its power and whether
     * the eraser brush was used.
     */
    fun currentNClickFeature(): EPNClickEvent {
        return EPNClickEvent.Filter(
            selectedSubject.requireValue(),
            getAdjustedPower(selectedSubject.requireValue()),
            used,
        )
    }

    /**
     * While this is true, syncRenderData drops every controller command.
     */
    fun setProcessing(processing: Boolean) {
        processingFlow.value = processing
    }

    fun setBrushMode(brushMode: Boolean) {
        brushModeFlow.value = brushMode
    }

    private val schemeLoadingFlow = MutableStateFlow(false)
    /** True while a scheme's filter is being looked up and applied. */
    val schemeLoadingState = schemeLoadingFlow.asStateFlow()

    fun setSchemeLoading(loading: Boolean) {
        schemeLoadingFlow.value = loading
    }

    private val brushEnabledFlow = MutableStateFlow(false)
    /** The eraser brush has something to erase: a filter other than the original or erased area. */
    val brushEnabledState = brushEnabledFlow.asStateFlow()

    fun setBrushEnabled(enabled: Boolean) {
        brushEnabledFlow.value = enabled
    }

    /** Queues the brush-mode tooltip when it may still be shown; true when it was queued. */
    fun canShowBrushTooltip(): Boolean = checkBrushModeTooltip()

    /**
     * A missing LUT path or sticker resource path becomes an empty string. The LUT path and
     * default power both use the filter's gallery front flag.
     */
    private fun buildRenderParams(
        filter: SodaFilterListModel,
    ): EPFilterRenderInfo {
        val frontCamera = filter.lutFilterModel.getFrontInGallery()
        val lutPath = filter.lutFilterModel.getLutPath(frontCamera) ?: ""
        val localSticker = filter.lutFilterModel.localStickerModel
        return EPFilterRenderInfo(
            filterId = filter.id.toLong(),
            lutPath = lutPath,
            filterPath = localSticker?.downloadedResourcePath ?: "",
            sticker = localSticker,
            default = filter.lutFilterModel.getDefaultFilterPower(frontCamera),
        )
    }

    /**
     * Reads with the gallery front flag and NATURAL quality, while setFilterPower stores under the
     * same front flag with no quality mode.
     */
    fun getAdjustedPower(filter: SodaFilterListModel): Float {
        return getFilterHelper().getFilterPower(filter,filter.lutFilterModel.getFrontInGallery(),  QualityMode.NATURAL)
    }

    fun setFilterPower(filter: SodaFilterListModel, power: Float) {
        getFilterHelper().storePower(filter, filter.lutFilterModel.getFrontInGallery(), power)
    }

    fun setPowerBySlider(
        filter: SodaFilterListModel,
        frontCamera: Boolean,
        rawData: Float,
        touchUp: Boolean,
    ) {
        // The power is stored synchronously, before the coroutine starts, so a read right after
        // this call already sees rawData.
        getFilterHelper().storePower(
            filter,
            frontCamera,
            rawData
        )

        viewModelScope.launch {
            val lutRenderInfo = buildRenderParams(filter)
            // The power info starts from the filter's power and then takes the raw slider value.
            // touchUp is passed through to the event unchanged.
            val tooltipData = FilterPowerInfo(filter.power).apply { setPower(rawData) }
            val tooltipEvent = FilterRenderEvent.ChangePower(lutRenderInfo, tooltipData, touchUp)
            tooltipChannel.send(tooltipEvent)
        }
    }

    fun selectFilter(filter: SodaFilterListModel?, frontCamera: Boolean, onComplete: (() -> Unit)?) {
        // The base selection runs even for null, but only a non-null filter leads to a Select
        // render event. onComplete is not called here; it rides in the event.
        super.selectFilter(filter, frontCamera, QualityMode.NATURAL)
        if (filter == null) return

        viewModelScope.launch {
            tooltipChannel.send(createSelectedFilterEvent(filter, onComplete))
        }
    }

    fun createSelectedFilterEvent(
        filterModel: SodaFilterListModel,
        onComplete: (() -> Unit)?,
    ): FilterRenderEvent.Select {
        val lutRenderInfo = buildRenderParams(filterModel)
        val tooltipData = FilterPowerInfo(filterModel.power)
        return FilterRenderEvent.Select(
            filterModel,
            lutRenderInfo,
            tooltipData,
            onComplete,
        )
    }

    fun checkBrushModeTooltip(): Boolean {
        // A limit of three: stored counts 0, 1 and 2 queue the tooltip and increment the count,
        // and at 3 the method returns false. The count is raised at once, before the launched send
        // is received.
        if (AppPreferences.getInstance().filterBrushModeTooltipCount < 3) {
            viewModelScope.launch {
                filterChannel.send(FilterUiEvent.ShowBrushModeTooltip)
            }
            val preferences = AppPreferences.getInstance()
            preferences.filterBrushModeTooltipCount = preferences.filterBrushModeTooltipCount + 1
            return true
        }
        return false
    }

    companion object {
        /**
         * The factory captures controller, and each instance it creates is given that controller.
         */
        fun createFactory(controller: FilterStickerController): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    EPFilterViewModel(controller)
                }
            }
        }

        /**
         * ViewModelProvider.get returns the instance already held in the store if there is one, so
         * the provider's controller is used only when the first instance is created.
         */
        fun getViewModel(store: ViewModelStore, provider: MediaProvider): EPFilterViewModel {
            return ViewModelProvider(
                store,
                createFactory(provider.getFrameSource().filterController),
                CreationExtras.Empty,
            ).get(EPFilterViewModel::class.java)
        }
    }
}
