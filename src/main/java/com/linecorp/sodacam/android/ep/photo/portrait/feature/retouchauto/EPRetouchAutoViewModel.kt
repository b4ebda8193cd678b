/*
 * Keeps the per-face state of the automatic retouch screen (blemish on/off, slider strengths and
 * one-touch on/off) and exposes it to the menu and option UI as flows. A face is a track id; slide
 * items marked adjustable are all stored under the shared key -2 instead of the face's id. Single
 * changes write to the maps, send the property to the repository, and re-check whether one-touch
 * still matches its preset. Toggling one-touch rewrites blemish and slide values at once, re-emits
 * every state flow and sends one BeautyUpdate.OneTouch. buildFeature summarizes the applied state
 * of one face as a RetouchAuto event record.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent.RetouchAuto as RetouchAutoFeature
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.data.EPRetouchAutoRepository
import com.linecorp.sodacam.android.ep.photo.portrait.feature.retouchauto.model.SkinOneTouchStatus
import com.fendezo.common.beauty.domain.model.CategoryType
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.BeautyItem2
import unnamed.BeautyUpdate
import unnamed.EditFaceDetected
import com.linecorp.sodacam.android.ep.photo.model.FaceDetectedState
import unnamed.FaceBeautyController
import unnamed.OptionItem

/**
 * Each edit writes a mutable map first and then emits that same map into a replay-1 flow, so
 * readers of the maps see the change before flow collectors do.
 */
class EPRetouchAutoViewModel(
    private val repository: EPRetouchAutoRepository,
) : ViewModel() {

    // --- Channels & Flows ---
    private val _beautyUpdateChannel = Channel<BeautyUpdate.OneTouch>()
    /**
     * The channel is a rendezvous channel, so send in toggleOneTouch suspends until a collector
     * takes the update, and each update reaches only one collector.
     */
    val beautyUpdateFlow = _beautyUpdateChannel.receiveAsFlow()

    private val _eventChannel = Channel<Any>()
    val eventFlow = _eventChannel.receiveAsFlow()

    /**
     * awaitReadyFaceDetect waits on this value.
     */
    private val faceDetectedState = MutableStateFlow(EditFaceDetected.empty)

    /**
     * Starts at -1 until setSelectedTrack is called; the default trackId arguments below read its
     * current value.
     */
    private val _selectedTrackIdState = MutableStateFlow<Int>(-1)
    val selectedTrackId = _selectedTrackIdState.asStateFlow()
    /**
     * One-touch status per track id, set by toggleOneTouch and checkActiveOneTouch and read by
     * buildFeature.
     */
    private var statusMap = mutableMapOf<Int, SkinOneTouchStatus>()
    var selectedCategory: CategoryType? = null
    private val categoryList = flow {
        emit(repository.getCategoryList())
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList<CategoryType>())

    /**
     * Until a collector starts this flow, value is the empty initial list, so the loops over
     * retouchAutoList.value in isOneTouchOn, checkActiveOneTouch and toggleOneTouch see no items.
     */
    private val retouchAutoList = flow { emit(repository.getRetouchAutoList()) }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        emptyList<BeautyItem2>(),
    )
    /**
     * Starts as None, so optionItems is empty and no slide is the default target of setSlideValue.
     */
    private val selectedItemState = MutableStateFlow<BeautyItem2>(BeautyItem2.None)
    private val selectedItem = selectedItemState.asStateFlow()

    /**
     * Aggregated option items for the current UI state
     */
    val optionItem: StateFlow<OptionItem> = combine(selectedTrackId, selectedItem) { trackId, itemId ->
        OptionItem(trackId, itemId)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), OptionItem.empty)

    /** The option rows of the selected item: none for the none and one-touch items, else its one row. */
    val optionItems: Flow<List<OptionItem>> = optionItem.map { option ->
        if (option.beautyItem.isNone || option.beautyItem.isOneTouch) emptyList() else listOf(option)
    }

    /** True while the menu list is not loaded yet from the repository. */
    val loadingState: StateFlow<Boolean> = retouchAutoList.map { it.isEmpty() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), true)

    /**
     * extraBufferCapacity 1 lets the non-suspending tryEmit in setContent succeed while one
     * earlier event is still undelivered; with no replay, an event emitted while nothing collects
     * is dropped.
     */
    private val _scrollEvent = MutableSharedFlow<BeautyItem2>(extraBufferCapacity = 1)

    /** An item chosen by code (a deep link's setContent), which the menu list scrolls to. */
    val scrollEvent: Flow<BeautyItem2> = _scrollEvent

    /**
     * Same buffering as the scroll event; toggleOneTouch emits to it after all state flows.
     */
    private val _refreshEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Option values changed together (one-touch on or off), so the option rows rebind. */
    val refreshEvent: Flow<Unit> = _refreshEvent

    /**
     * One-touch on/off per track id; only entries set to true are checked by checkActiveOneTouch.
     */
    private val oneTouchValues = mutableMapOf<Int, Boolean>()
    private val _oneTouchFlow = MutableSharedFlow<Map<Int, Boolean>>(replay = 1)

    private val blemishValues = mutableMapOf<Int, Boolean>()
    private val _blemishFlow = MutableSharedFlow<Map<Int, Boolean>>(replay = 1)

    private var toneValue = 0f
    private val _toneFlow = MutableSharedFlow<Float>(replay = 1)

    private var smoothValue = 0f
    private val _smoothFlow = MutableSharedFlow<Float>(replay = 1)

    /**
     * Outer key is a face's track id, or -2 for adjustable items; inner map holds each slide's
     * strength.
     */
    private val slideValues = mutableMapOf<Int, MutableMap<BeautyItem2.Slide, Float>>()
    private val _slideFlow = MutableSharedFlow<Map<Int, Map<BeautyItem2.Slide, Float>>>(replay = 1)

    /**
     * combine emits only after all four flows have a value, which the init block supplies.
     * Example: blemish {3=false}, tone 0, smooth 0 and a slide at its default give false; one
     * slide moved off its default on any key gives true.
     */
    val isModified: StateFlow<Boolean> = combine(
        _blemishFlow,
        _toneFlow,
        _smoothFlow,
        _slideFlow,
    ) { blemish, tone, smooth, slide ->
        blemish.containsValue(true) || tone != 0f || smooth != 0f ||
            slide.values.any { values -> values.any { (item, value) -> value != item.default } }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    /**
     * Only one-touch items can be active, and only while the selected face's entry in the
     * one-touch map is true.
     */
    fun isActiveFlow(item: BeautyItem2): Flow<Boolean> {
        return when (item) {
            is BeautyItem2.OneTouch -> combine(selectedTrackId, _oneTouchFlow) { id, map ->
                map[id] == true
            }

            else -> flowOf(false)
        }.distinctUntilChanged()
    }

    /**
     * All one-touch items count as one, so selecting any of them marks each of them selected.
     */
    fun isSelectedFlow(item: BeautyItem2): Flow<Boolean> = selectedItem.map { selected ->
        selected == item || (selected.isOneTouch && item.isOneTouch)
    }.distinctUntilChanged()

    /**
     * Slide lookups go through getPropertyFloat, so an adjustable item reads the shared -2 entry
     * whatever face is selected.
     */
    fun isModifiedFlow(item: BeautyItem2): Flow<Boolean> {
        return when (item) {
            is BeautyItem2.Blemish -> combine(selectedTrackId, _blemishFlow) { trackId, blemishMap ->
                blemishMap[trackId] == true
            }

            is BeautyItem2.Slide -> combine(selectedTrackId, _slideFlow) { trackId, slideMap ->
                slideMap.getPropertyFloat(trackId, item) != item.default
            }

            else -> flowOf(false)
        }.distinctUntilChanged()
    }

    /**
     * Collecting starts the repository load; this suspends until a non-empty list arrives.
     */
    suspend fun requestCategoryList(): List<CategoryType> =
        categoryList.filter { it.isNotEmpty() }.firstOrNull() ?: emptyList()

    /**
     * Suspends until the repository returns a non-empty menu list.
     */
    suspend fun requestRetouchAutoList(): List<BeautyItem2> =
        retouchAutoList.filter { it.isNotEmpty() }.first()

    /**
     * Returns once detection reports no face or at least one detected face; it suspends while
     * neither holds.
     */
    suspend fun awaitReadyFaceDetect() {
        combine(
            faceDetectedState,
            selectedTrackId,
        ) { faceDetected, trackId ->
            faceDetected.state == FaceDetectedState.NotDetected || faceDetected.detectedCount > 0
        }.filter { it }.firstOrNull()
    }

    fun setSelectedTrack(trackId: Int) {
        _selectedTrackIdState.value = trackId
    }

    /**
     * The blemish flow is emitted even when the menu has no Blemish item; only the repository call
     * is skipped then.
     */
    fun setBlemishValue(enable: Boolean, trackId: Int) {
        blemishValues[trackId] = enable
        viewModelScope.launch {
            _blemishFlow.emit(blemishValues)
            repository.setProperty(trackId, retouchAutoList.value.firstOrNull { it is BeautyItem2.Blemish } ?: return@launch, if (enable) 1f else 0f)
        }
        checkActiveOneTouch()
    }

    /**
     * getOrPut stores false for an unknown track, so later reads of the map see an entry for it.
     */
    fun getBlemishValue(trackId: Int): Boolean = blemishValues.getOrPut(trackId) { false }

    /**
     * None is ignored; a one-touch item toggles through selectItem, and a slide takes the given
     * value or its default with updateMenuList true, so the slide flow emits and one-touch is
     * re-checked.
     */
    fun setContent(item: BeautyItem2, value: Float?) {
        if (item.isNone) return

        selectItem(item)
        _scrollEvent.tryEmit(item)

        if (item is BeautyItem2.Slide) {
            setSlideValue(value ?: item.default, true)
        }

        viewModelScope.launch {
            repository.setContent(item)
        }
    }
    fun setFaceDetected(detected: EditFaceDetected) {
        faceDetectedState.value = detected
    }

    /**
     * Every call with a one-touch item flips its state, even if it is already selected.
     */
    fun selectItem(item: BeautyItem2) {
        if (item.isOneTouch) {
            toggleOneTouch()
        }
        selectedItemState.value = item
    }

    /**
     * A non-slide item does nothing. Without updateMenuList the value is stored and sent to the
     * repository, but the slide flow is not emitted and one-touch is not re-checked. Example: an
     * adjustable item changed on face 3 is stored and sent under -2.
     */
    fun setSlideValue(
        value: Float,
        updateMenuList: Boolean = false,
        trackId: Int = selectedTrackId.value,
        item: BeautyItem2 = selectedItem.value,
    ) {
        if (item !is BeautyItem2.Slide) return

        val currentTrackId = trackIdFor(trackId, item)
        val propertyValuesMap = slideValues.getOrPut(currentTrackId) { mutableMapOf() }
        propertyValuesMap[item] = value

        viewModelScope.launch {
            repository.setProperty(currentTrackId, item, value)
        }

        if (updateMenuList) {
            viewModelScope.launch { _slideFlow.emit(slideValues) }
            checkActiveOneTouch()
        }
    }

    /**
     * Reads only the shared -2 map, so only adjustable items count; each call builds a new
     * StateFlow.
     */
    fun usedVipContentFlow(): StateFlow<Boolean> =
        _slideFlow.map { map ->
            map[-2].orEmpty().any { (item, value) -> item.beauty.isVipOnly && value != item.default }
        }.distinctUntilChanged().stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    /** The item's strength on the selected face as the menu shows it; null for items without a slide. */
    fun valueFlow(item: BeautyItem2): Flow<Float?> = when (item) {
        is BeautyItem2.Slide -> combine(selectedTrackId, _slideFlow) { trackId, slideMap -> slideMap.getPropertyFloat(trackId, item) }
        else -> flowOf(null)
    }.distinctUntilChanged()

    /** The item's default strength (a slide's default); null for items without a slide. */
    fun defaultValueFlow(item: BeautyItem2): Flow<Float?> = flowOf((item as? BeautyItem2.Slide)?.default)

    /** The strength the photo had before this screen: nothing is applied then, so the default. */
    fun originalValueFlow(item: BeautyItem2): Flow<Float?> = defaultValueFlow(item)

    fun getSlideValue(trackId: Int, item: BeautyItem2): Float {
        return slideValues.getPropertyFloat(trackId, item)
    }

    /**
     * True when the face's blemish is on and every non-adjustable slide equals its one-touch
     * threshold for its key name, or its default when no threshold exists; adjustable slides and
     * other items are skipped. Example: threshold 0.5 for a slide's key and a current 0.5 passes;
     * 0.4 returns false. An empty menu list gives true.
     */
    fun isOneTouchOn(trackId: Int = selectedTrackId.value): Boolean {
        val targetValueMap = BeautyItem2.OneTouch.thresholds

        for (item in retouchAutoList.value) {
            if (item is BeautyItem2.Blemish) {
                if (blemishValues[trackId] != true) return false
            } else if (item is BeautyItem2.Slide) {
                if (item.isAdjustable) continue

                val currentValue = getSlideValue(trackId, item)
                val targetValue = if (targetValueMap.containsKey(item.beauty.keyName)) {
                    targetValueMap[item.beauty.keyName] ?: item.default
                } else {
                    item.default
                }
                if (currentValue != targetValue) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Re-checks only faces whose one-touch is on. Any adjustable slide off its default in the
     * shared -2 map turns one-touch off with MODIFIED for all of those faces. Otherwise each face
     * is re-checked with isOneTouchOn and turned off with MODIFIED if it no longer matches. The
     * flow is emitted only if something changed.
     */
    private fun checkActiveOneTouch() {
        // The set holds the track ids whose one-touch is currently on.
        val isModified = oneTouchValues.filterValues { it }.keys
        if (isModified.isEmpty()) return
        var hasChanged = false
        for (item in retouchAutoList.value) {
            if (item is BeautyItem2.Slide && item.isAdjustable) {
                val value = getSlideValue(-2, item)
                if (value != item.default) {
                    isModified.forEach {
                        oneTouchValues[it] = false
                        statusMap[it] = SkinOneTouchStatus.MODIFIED
                    }
                    hasChanged = true
                }
            }
        }
        if (!hasChanged) {
            isModified.forEach {
                if (oneTouchValues[it] == true) {
                    val previousValue = oneTouchValues[it]
                    val isOn = isOneTouchOn(it)
                    if (previousValue != isOn) {
                        oneTouchValues[it] = isOn
                        statusMap[it] = if (isOn) SkinOneTouchStatus.ON else SkinOneTouchStatus.MODIFIED
                        hasChanged = true
                    }
                }
            }
        }

        if (hasChanged) {
            viewModelScope.launch {
                _oneTouchFlow.emit(oneTouchValues)
            }
        }
    }

    /**
     * A non-slide item gives 0f; a missing face map or missing item gives the slide's default.
     */
    private fun Map<Int, Map<BeautyItem2.Slide, Float>>.getPropertyFloat(
        trackId: Int,
        item: BeautyItem2,
    ): Float {
        if (item !is BeautyItem2.Slide) return 0f

        val currentTrackId = trackIdFor(trackId, item)
        val propertyValuesMap = this[currentTrackId] ?: return item.default
        return propertyValuesMap[item] ?: item.default
    }

    /**
     * Adjustable items share one entry under -2 across all faces.
     */
    private fun trackIdFor(trackId: Int, item: BeautyItem2) = if (item.isAdjustable) -2 else trackId

    /**
     * Turning on sets blemish true and gives slides the preset value for their key name, or their
     * default; turning off sets blemish false and every slide to its default. Adjustable slides
     * are written under -2, so the toggle also changes them for other faces.
     */
    private fun toggleOneTouch(trackId: Int = selectedTrackId.value) {
        val isSelected = oneTouchValues.getOrDefault(trackId, false)
        val updateIsSelected = !isSelected
        val oneTouchPreset = BeautyItem2.OneTouch.thresholds

        for (item in retouchAutoList.value) {
            when (item) {
                is BeautyItem2.OneTouch -> continue
                is BeautyItem2.Blemish -> blemishValues[trackId] = updateIsSelected
                is BeautyItem2.Slide -> {
                    val currentTrackId = trackIdFor(trackId, item)
                    val propertyValuesMap = slideValues.getOrPut(currentTrackId) { mutableMapOf() }
                    val updateValue = if (isSelected || !oneTouchPreset.containsKey(item.beauty.keyName)) {
                        item.default
                    } else {
                        oneTouchPreset[item.beauty.keyName] ?: item.default
                    }
                    propertyValuesMap[item] = updateValue
                }
                else -> Unit
            }
        }

        // The new blemish and slide values go to the photo, as single changes do (nothing takes the update below up).
        retouchAutoList.value.forEach { if (it is BeautyItem2.Blemish) repository.setProperty(trackId, it, if (updateIsSelected) 1f else 0f) else if (it is BeautyItem2.Slide) repository.setProperty(trackIdFor(trackId, it), it, getSlideValue(trackId, it)) }
        // Written after the loop because the loop's choice between preset and default depends on
        // the old value read above.
        oneTouchValues[trackId] = updateIsSelected
        statusMap[trackId] = if (isSelected) SkinOneTouchStatus.OFF else SkinOneTouchStatus.ON

        // All state flows are re-emitted so combined UI flows and isModified see the rewritten
        // maps, and the refresh event makes the option rows rebind.
        viewModelScope.launch {
            _oneTouchFlow.emit(oneTouchValues)
            _blemishFlow.emit(blemishValues)
            _toneFlow.emit(toneValue)
            _smoothFlow.emit(smoothValue)
            _slideFlow.emit(slideValues)
            _refreshEvent.emit(Unit)

            val blemish = blemishValues.getOrDefault(trackId, false)
            // getOrPut may add an empty map for the face to slideValues.
            val uiValue = slideValues.getOrPut(trackId) { mutableMapOf() }
            val engineValue = slideValues.getOrPut(-2) { mutableMapOf() }

            val update = BeautyUpdate.OneTouch(
                trackId = trackId,
                blemish = blemish,
                tone = toneValue,
                smooth = smoothValue,
                slide = uiValue,
                slideForEngine = engineValue,
            )

            // Suspends this coroutine until beautyUpdateFlow is collected.
            _beautyUpdateChannel.send(update)
        }
    }

    companion object {
        /**
         * Builds the repository from the given controller, so each view model made by this factory
         * has its own repository.
         */
        fun factory(
            imageBeautyController: FaceBeautyController,
        ): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val repository = EPRetouchAutoRepository(imageBeautyController)
                EPRetouchAutoViewModel(repository)
            }
        }
    }

    /**
     * Seeds each replay flow so the combine-based flows above can emit before the first edit.
     */
    init {
        viewModelScope.launch {
            _oneTouchFlow.emit(emptyMap())
            _blemishFlow.emit(emptyMap())
            _toneFlow.emit(0f)
            _smoothFlow.emit(0f)
            _slideFlow.emit(emptyMap())
        }
    }

    // First face, in the given order, that has one-touch, blemish or a changed slide value applied.
    private fun findAppliedFaceId(faceIdsBySizeDesc: List<Int>): Int? =
        faceIdsBySizeDesc.firstOrNull { faceId ->
            statusMap[faceId]?.isUsed == true ||
                blemishValues[faceId] == true ||
                slideValues[faceId]?.any { it.value != it.key.default } == true
        }

    /**
     * With no face applied, faceId is null and the result is OFF, no blemish and an empty map.
     * Only the face's own slide map is read, so adjustable values stored under -2 are left out. A
     * full-duplex value is shifted by -1, e.g. 1.3 becomes 0.3.
     */
    fun buildFeature(faceIdsBySizeDesc: List<Int>): RetouchAutoFeature {
        val faceId = findAppliedFaceId(faceIdsBySizeDesc)
        val status = statusMap[faceId] ?: SkinOneTouchStatus.OFF
        val blemish = blemishValues[faceId] ?: false
        val slide = slideValues[faceId]
            ?.filter { it.value != it.key.default }
            ?.map { (item, value) -> item.beauty to if (item.isFullDuplex) value - 1f else value }
            ?.toMap()
            ?: emptyMap()
        return RetouchAutoFeature(
            oneTouchStatus = status,
            usedBlemish = blemish,
            usedSlideValueMap = slide,
        )
    }
}
