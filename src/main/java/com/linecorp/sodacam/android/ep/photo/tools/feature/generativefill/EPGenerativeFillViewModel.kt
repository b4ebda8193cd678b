/*
 * Holds the state of a generative fill screen: the selected item, a per-item map of expansion info
 * keyed by item.keyName, the ratio, banner and overlay flags, and the detected face count. Derived
 * StateFlows combine the selected item with the latest map emission to expose UI data, whether
 * generation may run, and whether the reset-free control shows. requestGenerativeFill checks that
 * something changed and that the network is up, then runs the repository call in viewModelScope,
 * replacing any running job. Loading, Success, Error, Reset and Finished go out through a one-shot
 * event channel. The map is edited in place and re-emitted after each change, so the combined
 * flows only see an edit once that emission happens.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.model.EPCommonError
import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.data.EPGenerativeFillRepository
import com.linecorp.sodacam.android.ep.photo.tools.feature.generativefill.model.EPGenerativeFillItem
import com.fendezo.viewcomponent.xml.screen.expansion.ExpansionMode
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.EPGenerativeFillUiItem
import unnamed.EditFaceDetected
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.ExpansionInfo
import unnamed.GenerativeFillEvent
import unnamed.GenerativeFillModule
import unnamed.GenerativeFillResult
import unnamed.NetworkUtil
import unnamed.OperationResult
import unnamed.RatioState

class EPGenerativeFillViewModel(
    private val repository: EPGenerativeFillRepository
) : ViewModel() {
    companion object {
        /**
         * Lives on the companion, so one value is shared by every instance in the process; after
         * markFirstRunDone clears it, later ViewModels report false.
         */
        private var firstRun = true
        fun createFactory(): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    createViewModel(this)
                }
            }
        }

        /**
         * The extras are not read; each ViewModel gets a repository from a new
         * GenerativeFillModule.
         */
        private fun createViewModel(
            extras: CreationExtras
        ): EPGenerativeFillViewModel {
            val module = GenerativeFillModule()
            return EPGenerativeFillViewModel(module.createRepository())
        }
    }

    /**
     * Holds only the latest request's job; requestGenerativeFill replaces it and cancelGeneration
     * clears it.
     */
    private var generativeJob: Job? = null

    private val generatingState = MutableStateFlow(false)

    /** True while a generation request runs. */
    val generatingFlow: StateFlow<Boolean> = generatingState

    private val _faceState = MutableStateFlow(EditFaceDetected.empty)
    /**
     * Null until isFirstRun first runs; after that this instance keeps returning the snapshot it
     * took.
     */
    private var cachedFirstRun: Boolean? = null
    /**
     * A rendezvous channel: each send suspends until a collector receives the event, and
     * receiveAsFlow hands every event to a single collector.
     */
    private val _event = Channel<GenerativeFillEvent>()
    val eventFlow = _event.receiveAsFlow()

    /**
     * Read when a request starts and passed to the repository with the bitmap.
     */
    private val faceCount: Int
        get() = _faceState.value.detectedCount

    private val _overlayVisible = MutableStateFlow(false)
    val overlayVisibleState = _overlayVisible.asStateFlow()

    private val _bannerVisible = MutableStateFlow(false)
    val bannerVisibleState = _bannerVisible.asStateFlow()

    private val _selectedItem = MutableStateFlow(EPGenerativeFillItem.None)
    private val _selectedItemState = _selectedItem.asStateFlow()
    /**
     * The distinctUntilChanged step drops repeats, so the flow emits only when selection moves
     * onto or off the Original item.
     */
    val originalFlow = _selectedItemState.map { it == EPGenerativeFillItem.Original }.distinctUntilChanged()

    private val _ratioState = MutableStateFlow(RatioState.default)
    val ratioStateFlow = _ratioState.asStateFlow()

    val ratio: Float
        get() = ratioStateFlow.value.ratio

    private val _expansionInfoMap = mutableMapOf<String, ExpansionInfo>()
    /**
     * replay = 1 lets a late collector get the latest map; since the same mutable map is emitted
     * each time, it always carries the current contents.
     */
    private val _expansionInfoFlow = MutableSharedFlow<Map<String, ExpansionInfo>>(replay = 1)

    /**
     * Pairs the selected item with its stored info, or null if none; Eagerly keeps the value
     * current with no collectors, and it stays empty until the init emission arrives.
     */
    val expansionDataFlow =
        combine(
            _selectedItemState,
            _expansionInfoFlow
        ) { item, infoMap ->
            EPGenerativeFillUiItem(item, infoMap[item.keyName])
        }.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            EPGenerativeFillUiItem.empty
        )

    /**
     * Example: ExtendMode with info whose displayImageRect equals bgRect gives false, while
     * RatioMode with no stored info gives true.
     */
    val generatableFlow =
        combine(
            _selectedItemState,
            _bannerVisible,
            _ratioState,
            _expansionInfoFlow
        ) { item, isBannerVisible, ratioState, infoMap ->
            if (isBannerVisible) {
                // A visible banner blocks generation whatever the mode.
                return@combine false
            }
            val info = infoMap[item.keyName]
            when (item.mode) {
                ExpansionMode.Default -> false
                // ScaleMode is generatable whenever the ratio is not animating, so updateRatio
                // with runAnim true disables it.
                ExpansionMode.ScaleMode -> !ratioState.runAnim
                ExpansionMode.ExtendMode -> info != null && info.displayImageRect != info.bgRect
                is ExpansionMode.RatioMode -> info == null || info.displayImageRect != info.bgRect
            }
        }.stateIn(
            viewModelScope, SharingStarted.Eagerly, false
        )

    val resetFreeVisibleFlow =
        combine(
            _selectedItemState,
            _expansionInfoFlow
        ) { item, infoMap ->
            val info = infoMap[item.keyName]
            // True only when the mode allows the control and stored info exists that differs from
            // its background.
            item.mode.isResetFreeVisible() && info != null && !info.isDisplayEqualToBackground()
        }.stateIn(
            viewModelScope, SharingStarted.Eagerly, false
        )

    init {
        // Gives the combined flows their first map value; until this emission they hold their
        // initial values.
        viewModelScope.launch {
            _expansionInfoFlow.emit(_expansionInfoMap)
        }
    }

    val selectedItem
        get() = _selectedItemState.value

    fun getExpansionInfo(item: EPGenerativeFillItem = selectedItem): ExpansionInfo? {
        return _expansionInfoMap[item.keyName]
    }

    fun isFirstRun(): Boolean {
        cachedFirstRun?.let { return it }
        val first = firstRun
        cachedFirstRun = firstRun
        return first
    }

    private var showHint: Boolean = true
    fun shouldShowHint(): Boolean = showHint

    fun isSelectedFlow(item: EPGenerativeFillItem): Flow<Boolean> {
        // Compares with Diff.areItemsTheSame rather than equality, so an item counts as selected
        // if it matches by that rule.
        return _selectedItemState.map { EPGenerativeFillItem.Diff.areItemsTheSame(item, it) }
            .distinctUntilChanged()
    }

    fun isBannerVisible(): Boolean = _bannerVisible.value

    /**
     * The map entry goes at once; the ratio reset and Reset event follow, and the map is
     * re-emitted only after a collector receives Reset.
     */
    fun removeExpansionInfo(item: EPGenerativeFillItem) {
        _expansionInfoMap.remove(item.keyName)
        viewModelScope.launch {
            _ratioState.value = RatioState.default.copy(runAnim = true)
            _event.send(GenerativeFillEvent.Reset)
            _expansionInfoFlow.emit(_expansionInfoMap)
        }
    }

    fun requestGenerativeFill(
        imageBitmap: Bitmap,
        info: ExpansionInfo
    ) {
        // Example: ScaleMode with the current ratio at 1f returns early; the ratio comes from
        // _ratioState, not from info.
        val mode = info.mode
        // Nothing to generate when the scale is unchanged or the image was not extended
        if ((mode == ExpansionMode.ScaleMode && ratio == 1f) ||
            (mode != ExpansionMode.ScaleMode && info.displayImageRect == info.bgRect)
        ) {
            return
        }
        // Without a network no job starts and the generating state stays as it was; only an error
        // event is sent.
        if (!NetworkUtil.isConnected()) {
            viewModelScope.launch {
                _event.send(
                    GenerativeFillEvent.Error(EPCommonError.NETWORK_DISCONNECT)
                )
            }
            return
        }
        // Cancels any running request so only one repository call is active at a time.
        generativeJob?.cancel()
        generativeJob = viewModelScope.launch {
            // The repository call waits until a collector receives Loading, since the channel
            // holds no buffer.
            _event.send(GenerativeFillEvent.Loading)
            val result = repository.request(
                bitmap = imageBitmap,
                expansionInfo = info,
                faceCount = faceCount
            )
            when (result) {
                is OperationResult.SuccessResult -> {
                    handleSuccess(result.data)
                }

                is OperationResult.ErrorResult -> {
                    handleError(result.error)
                }
            }
        }
        generatingState.value = true
        // A cancelled earlier request ends after the new one started, so only the current one clears the state.
        generativeJob?.invokeOnCompletion { if (generativeJob?.isActive != true) generatingState.value = false }
    }

    fun resetExpansionInfo() {
        // Drops every item's info, not just the selected one.
        _expansionInfoMap.clear()
        viewModelScope.launch {
            _ratioState.value = RatioState.default.copy(runAnim = true)
            _event.send(GenerativeFillEvent.Reset)
            _expansionInfoFlow.emit(_expansionInfoMap)
        }
    }

    fun setExpansionInfo(
        info: ExpansionInfo,
        item: EPGenerativeFillItem = selectedItem
    ) {
        // Overwrites any earlier info stored under the item's key.
        _expansionInfoMap[item.keyName] = info
        viewModelScope.launch {
            _expansionInfoFlow.emit(_expansionInfoMap)
        }
    }

    fun updateFaceCount(count: Int) {
        // Any count of zero or less is recorded as NotDetected with no count.
        _faceState.value =
            if (count > 0) {
                EditFaceDetected(
                    FaceDetectedState.Detected,
                    count
                )
            } else {
                EditFaceDetected(FaceDetectedState.NotDetected)
            }
    }

    fun selectItem(item: EPGenerativeFillItem) {
        // Selecting the already selected item keeps it selected and clears its stored info
        // instead.
        if (selectedItem == item) {
            removeExpansionInfo(item)
            return
        }
        _selectedItem.value = item
    }

    fun updateRatio(
        ratio: Float,
        runAnim: Boolean
    ) {
        _ratioState.value = RatioState(ratio, runAnim)
    }

    fun setBannerVisible(isShow: Boolean) {
        _bannerVisible.value = isShow
    }

    fun setOverlayVisible(isShow: Boolean) {
        _overlayVisible.value = isShow
    }

    fun cancelGeneration() {
        // The cancelled job's completion handler then finds no active job and sets the generating
        // state to false.
        generativeJob?.cancel()
        generativeJob = null
    }

    fun completeGenerative(isSuccess: Boolean) {
        viewModelScope.launch {
            // On success the expansion info is cleared as well, which also sends a Reset event
            // after Finished.
            _event.send(GenerativeFillEvent.Finished)
            if (isSuccess) {
                resetExpansionInfo()
            }
        }
    }

    fun markFirstRunDone() {
        // Reading isFirstRun first fills the cached snapshot, then both the shared flag and the
        // cache end up false.
        if (isFirstRun()) {
            firstRun = false
        }
        cachedFirstRun = false
    }

    fun hideHint() {
        showHint = false
    }

    private fun handleError(error: EnhanceErrorType) {
        // Finished and Error are sent from two separate coroutines.
        completeGenerative(false)
        viewModelScope.launch {
            _event.send(GenerativeFillEvent.Error(error))
        }
    }

    private fun handleSuccess(result: GenerativeFillResult) {
        // Only the Success event carries the repository result; this path sends no Finished event
        // itself.
        viewModelScope.launch {
            _event.send(GenerativeFillEvent.Success(result))
        }
    }
}
