/*
 * Runs the photo reshape screen: it loads face shape and part items from the repository, tracks
 * which face (track id) and which item are focused, and keeps a strength value and a
 * left/right/both partial option for each face and item. Every change is written into
 * faceReshapeMap or partialOptionMap, and then the whole map is emitted to modifiedEvents or
 * partialOptionEvents. The derived StateFlows (dirty, modified, VIP use, focus, save enabled)
 * recompute from those emissions. Render requests leave as BeautyEvent values through an unlimited
 * channel, and a fresh one is sent whenever the focused face or item changes. The lower section
 * adapts these calls to the screen and applies presets pushed by a bound preset view model.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.beauty.face.ReshapePresetModel
import com.linecorp.sodacam.android.beauty.face.beauty.BeautyPowerValue
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.data.EPReshapeRepository
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPFaceShapeItem as FaceShapeItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.EPReshapeFocus as ReshapeFocus
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem.FaceShapeToggleItem
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeListItem.Reshape as ReshapeBeautyItem
import com.fendezo.common.beauty.domain.model.Beauty
import com.fendezo.common.beauty.kuru.PartialOption
import kotlinx.coroutines.channels.BufferOverflow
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
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import com.linecorp.sodacam.android.edit.ReshapePresetViewModel
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape.model.ReshapeMenuModel
import io.reactivex.disposables.CompositeDisposable
import unnamed.FaceDetectStatus
import unnamed.ReshapeMenuGroup
import unnamed.ResourceUtils
import unnamed.AnalyticsLogger
import unnamed.AppPreferences
import unnamed.BeautyPowerSource
import unnamed.EPReshapeCategoryPositionInfo
import unnamed.EditFaceDetected
import unnamed.FaceBeautyController as IImageBeautyController
import unnamed.MapUtils2
import unnamed.ReshapeCategory
import com.fendezo.common.beauty.domain.model.BeautyBase

/**
 * Face-keyed state uses the track id, where -1 (the initial value) means no face is focused. Value
 * edits from the slider are ignored while the id is -1.
 */
class EPReshapeViewModel(
    private val repository: EPReshapeRepository
) : ViewModel() {
    /**
     * Sends never suspend. When the collector falls behind, events are buffered and delivered in
     * order.
     */
    internal val eventChannel = Channel<BeautyEvent>(Channel.UNLIMITED)
    /**
     * receiveAsFlow hands each event to only one collector, so two collectors would split the
     * events between them.
     */
    val eventFlow: Flow<BeautyEvent> = eventChannel.receiveAsFlow()

    /**
     * A rendezvous channel: a send suspends until a collector takes the item, which is why sends
     * are launched in viewModelScope rather than made by the caller.
     */
    private val commandChannel = Channel<ReshapeItem>()
    val commandFlow: Flow<ReshapeItem> = commandChannel.receiveAsFlow()

    /**
     * Drives detectedFlow, bgCorrectionEnable, controlVisibilityFlow and faceGuideState.
     */
    private val detectedState = MutableStateFlow(EditFaceDetected.empty)

    private val trackIdState = MutableStateFlow(-1)

    /**
     * Filled once by the reshapeList flow. Until then, applyPreset finds no matching items and
     * changes nothing.
     */
    private var partItems: List<ReshapeBeautyItem> = emptyList()

    private var faceShapes: List<FaceShapeItem> = emptyList()
    /**
     * Builds the menu rows with the face shape toggle at index 0, followed by the part items. For
     * example, 3 face shapes and 10 part items give 11 rows. The face shapes sit inside the toggle
     * and are not rows of their own.
     */
    private val reshapeList: StateFlow<List<ReshapeListItem>> = flow {
        partItems = repository.getReshapeList()
        faceShapes = repository.getFaceShapeList()

        val list: List<ReshapeListItem> = listOf<ReshapeListItem>(FaceShapeToggleItem(faceShapes)) + partItems
        val firstItem = faceShapes.firstOrNull() ?: ReshapeItem.noneItem
        // The first face shape becomes the selected item, or the none item when the repository
        // returns no face shapes.
        selectedItem.value = firstItem

        // Records each category's row range. indexOfFirst and indexOfLast return -1 when no row
        // has the prefix. For a category at menu index 2 whose rows sit at 4..6, the result is
        // first 4, category position 4, last 6.
        menuItems.forEachIndexed { menuIndex, menuItem ->
            val prefix = menuItem.type.prefix

            val firstIndex = list.indexOfFirst { it is ReshapeBeautyItem && it.beauty.prefix == prefix }
            val lastIndex = list.indexOfLast { it is ReshapeBeautyItem && it.beauty.prefix == prefix }
            presetInfoMap.put(
                prefix, EPReshapeCategoryPositionInfo(
                    prefix,
                    menuIndex,
                    firstIndex,
                    // 전체 그룹과 None 을 제외한 부위 그룹의 첫 아이템 index
                    if (menuItem.type.isNone() || menuIndex == 0) {
                        0
                    } else {
                        firstIndex
                    },
                    lastIndex
                )
            )
        }

        // Emits once. Because stateIn starts with an empty list, readers such as focusItem or
        // onMenuItemSelected see no rows until loading ends.
        emit(list)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    // ReshapeItem menu
    val menuItems: List<ReshapeCategory> = repository.reshapeCategories
    /**
     * selectedItem is the item the user chose, and it drives isDirty. lastSelectedItem is the item
     * last passed to focusItem, and it backs selectedFlow, which is the default item for value
     * reads and writes.
     */
    private val selectedItem = MutableStateFlow<ReshapeItem>(ReshapeItem.noneItem)
    private val lastSelectedItem = MutableStateFlow<ReshapeItem>(ReshapeItem.noneItem)
    val selectedFlow: StateFlow<ReshapeItem> = lastSelectedItem.asStateFlow()
    /**
     * Row index of the focused item in reshapeList, or -1 for none or not found.
     */
    private var focusedIndex = -1

    val detectedFlow = detectedState.map { it.isDetected }.distinctUntilChanged()
    /**
     * True only while a face is detected and the focused item is not the none item.
     */
    val bgCorrectionEnable: StateFlow<Boolean> =
        combine(selectedFlow, detectedState) { item, detected -> !item.isNone && detected.isDetected }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    private val bgCorrectionState = MutableStateFlow(false)
    val bgCorrectionFlow = bgCorrectionState.asStateFlow()

    /**
     * Track id maps to item, which maps to source. Entries are created lazily: getValueFor, and
     * the methods that call it, insert a default source on a plain read.
     */
    internal val faceReshapeMap = mutableMapOf<Int, MutableMap<ReshapeItem, BeautyPowerSource>>()
    /**
     * replay = 1 lets late collectors get the latest map. Because this is a SharedFlow and not a
     * StateFlow, every emit triggers the combines, even when it passes the same map object again.
     */
    internal val modifiedEvents = MutableSharedFlow<Map<Int, Map<ReshapeItem, BeautyPowerSource>>>(replay = 1)

    // Option Content
    private val partialOptionMap = mutableMapOf<Int, MutableMap<ReshapeItem, PartialOption>>()
    /**
     * Works like modifiedEvents, but for partial options. It triggers focusState.
     */
    private val partialOptionEvents = MutableSharedFlow<Map<Int, Map<ReshapeItem, PartialOption>>>(replay = 1)

    private val selectedPresetState = MutableStateFlow(ReshapePresetModel.NONE)
    private val selectedPresetFlow = selectedPresetState.asStateFlow()
    /**
     * Turned on by onMenuItemSelected only for menu index 0 when that category has no row
     * position, and turned off for every other category selection.
     */
    private val controlVisibleState = MutableStateFlow(false)
    val controlVisibleFlow = controlVisibleState.asStateFlow()

    /**
     * Compares the focused face's value of selectedItem (not lastSelectedItem) to the item's
     * default. For example, a default of 0 with a stored 0.3 gives true. The read inserts a
     * default entry if none exists.
     */
    val isDirty: StateFlow<Boolean> = combine(
        trackIdState,
        selectedItem,
        modifiedEvents
    ) { trackId, item, _ ->
        getValueFor(trackId, item) != item.default
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * True when background correction is on or any item on any face reports isModified.
     */
    val isModifiedState: StateFlow<Boolean> = combine(
        bgCorrectionFlow,
        modifiedEvents
    ) { bgCorrection, map ->
        bgCorrection || map.any { it.value.any { it.value.isModified() } }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Like isModifiedState, but only items whose beauty is VIP-only count, while background
     * correction counts on its own.
     */
    val usedVipContent: StateFlow<Boolean> = combine(
        bgCorrectionFlow,
        modifiedEvents
    ) { bgCorrection, map ->
        bgCorrection || map.any { it.value.any { it.value.isModified() && it.key.beauty.isVipOnly } }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Stays null until the first signal. It becomes true when background correction turns on, and
     * false when a non-empty face map is emitted, even if that map holds only untouched default
     * entries.
     */
    val focusedTool: StateFlow<Boolean?> = merge(
        bgCorrectionFlow.filter { it }.map { true },
        modifiedEvents.map { it.isNotEmpty() }.filter { it }.map { false }
    ).stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val controlVisibilityFlow = combine(detectedState, selectedFlow) { detected, item ->
        detected.isDetected && !item.isNone
    }.distinctUntilChanged()

    /**
     * partialOptionEvents acts only as a recompute trigger. getPartialOption reads the live map
     * and may insert BOTH for the pair.
     */
    val focusState: StateFlow<ReshapeFocus> = combine(
        trackIdState,
        selectedFlow,
        partialOptionEvents,
    ) { trackId, item, _ ->
        ReshapeFocus(trackId, item, getPartialOption(trackId, item))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ReshapeFocus.empty)

    val presetSaveTrigger = MutableStateFlow(false)
    /**
     * Enabled only when the selected item differs from its default and something is modified.
     * presetSaveTrigger takes part only as a recompute trigger.
     */
    val presetSaveEnable: StateFlow<Boolean> = combine(
        isModifiedState,
        isDirty,
        presetSaveTrigger
    ) { isModified, isDirty, isSaved ->
        if (isDirty.not()) {
            return@combine false
        }
        if (isModified) {
            return@combine true
        } else {
            return@combine false
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val presetInfoState = MutableStateFlow(EPReshapeCategoryPositionInfo.DEFAULT)
    val presetInfoFlow = presetInfoState.asStateFlow()
    private val presetInfoMap: MutableMap<String, EPReshapeCategoryPositionInfo> = mutableMapOf()
    /**
     * MAX..MIN is an empty range, so the first onFirstVisiblePosition call always searches the
     * categories.
     */
    private var visibleStart: Int = Int.MAX_VALUE
    private var visibleEnd: Int = Int.MIN_VALUE
    private val isEditingState = MutableStateFlow(false)
    val isEditingFlow = isEditingState.asStateFlow()

    /**
     * Every combine over these SharedFlows waits for each source's first value. Without these
     * initial empty emissions, isDirty, focusState and the other derived flows would never emit.
     */
    init {
        viewModelScope.launch {
            modifiedEvents.emit(emptyMap())
            partialOptionEvents.emit(emptyMap())
        }
    }

    /**
     * Needs the lists loaded by reshapeList. Values go to the focused track through
     * setValueWithOffset, which adds +1 for full-duplex items. For each part item, BOTH is written
     * first, and LEFT and RIGHT follow only for items that support partial options and presets
     * that use them.
     */
    fun applyPreset(preset: ReshapePresetModel) = with(preset) {
        faceShapes.find { it.keyName == faceShape.first.keyName }?.let { item ->
            selectedItem.value = item
            setValueWithOffset(faceShape.second, item = item)
        }

        reshapeMap.forEach { (beauty, beautyPowerValue) ->
            partItems.find { it.keyName == beauty.keyName }?.also { item ->
                setValueWithOffset(beautyPowerValue.all, item = item, option = PartialOption.BOTH)
                if (item.hasPartialOptions && beautyPowerValue.isUsingPartial()) {
                    setValueWithOffset(beautyPowerValue.left, item = item, option = PartialOption.LEFT)
                    setValueWithOffset(beautyPowerValue.right, item = item, option = PartialOption.RIGHT)
                }
            }
        }
        setBgCorrection(bgDistortion)
    }

    fun setControlVisible(visible: Boolean) {
        controlVisibleState.value = visible
    }

    private fun getFaceMap(faceTrackId: Int): Map<ReshapeItem, BeautyPowerSource> =
        faceReshapeMap[faceTrackId] ?: emptyMap()

    /**
     * Expects ids ordered from largest face to smallest. For example, with ids [5, 2], where face
     * 5 is untouched and face 2 has one changed value, face 2's map is returned. When no face has
     * a change, the focused face's map is returned.
     */
    fun findFaceMap(faceIdsBySizeDesc: List<Int>): Map<ReshapeItem, BeautyPowerSource> {
        val list = faceIdsBySizeDesc.map { getFaceMap(it) }

        // 보정 값이 있는 첫번째 얼굴의 값을 적용
        return list.find { map ->
            map.isNotEmpty() && map.any { it.value.value != it.value.defaultValue }
        } ?: currentFaceMap
    }

    /**
     * Reads one side (or BOTH) from the source, creating the track map and a default source on
     * first access. So this read mutates faceReshapeMap.
     */
    fun getValueFor(
        trackId: Int = focusedTrackId,
        item: ReshapeItem = selectedFlow.value,
        partialOption: PartialOption = getPartialOption(trackId, item)
    ): Float {
        val reshapeMap = faceReshapeMap.getOrPut(trackId) { mutableMapOf() }
        val value = reshapeMap.getOrPut(item) {
            BeautyPowerSource(item.default)
        }
        return value.valueOf(partialOption)
    }

    /**
     * Does nothing while the position stays inside the cached category range. Otherwise it walks
     * the categories in menu order, caching and publishing the first one whose range holds the
     * position. It stops early at the first category that has no position info.
     */
    fun onFirstVisiblePosition(firstVisiblePosition: Int) {
        if (firstVisiblePosition !in visibleStart..visibleEnd) {
            for (it in menuItems) {
                val categoryInfo = presetInfoMap[it.type.prefix] ?: break
                val inRange = categoryInfo.containsPosition(firstVisiblePosition)
                if (inRange) {
                    visibleStart = categoryInfo.firstPosition
                    visibleEnd = categoryInfo.lastPosition
                    presetInfoState.value = categoryInfo
                    break
                }
            }
        }
    }

    /**
     * Re-runs the category lookup with the focused row index, which is -1 when nothing is focused.
     */
    fun refreshPreset() {
        onFirstVisiblePosition(focusedIndex)
    }

    /**
     * Throws for an index outside menuItems. A category without position info falls back to
     * DEFAULT before its position is read.
     */
    fun onMenuItemSelected(index: Int, byUser: Boolean) {
        val selectedItem = menuItems[index]
        val prefix = selectedItem.type.prefix

        val item = presetInfoMap[prefix]

        presetInfoState.value = item ?: EPReshapeCategoryPositionInfo.DEFAULT

        // A negative position comes from a category with no matching rows. Only menu index 0 then
        // logs the event and shows the control.
        val categoryPosition = presetInfoFlow.value.categoryPosition
        if (categoryPosition < 0) {
            when (index) {
                0 -> {
                    AnalyticsLogger.send(
                        "edit",
                        "distortion",
                        "my",
                        MapUtils2.paramsOf("Preset_Count" to AppPreferences.getInstance().reshapePresetCount)
                    )
                    setControlVisible(true)
                }
            }
        } else {
            setControlVisible(false)
            // Category positions of 0 point at the face shape toggle row, which is not a
            // ReshapeBeautyItem, so no item gets focused.
            reshapeList.value[categoryPosition].also {
                when (it) {
                    is ReshapeBeautyItem -> focusItem(it)
                    else -> {}
                }
            }
        }
    }

    /**
     * Updates both the chosen item and the focused item, and sends the render event for it.
     */
    fun selectItem(item: ReshapeItem) {
        selectedItem.value = item
        focusItem(item)
    }

    fun selectPartialOption(
        option: PartialOption = PartialOption.BOTH,
        trackId: Int = focusedTrackId,
        item: ReshapeItem = selectedFlow.value
    ) {
        // A missing entry counts as BOTH. Selecting BOTH for an unset pair therefore changes
        // nothing and emits nothing.
        val current = partialOptionMap[trackId]?.get(item) ?: PartialOption.BOTH
        if (option != current) {
            partialOptionMap.getOrPut(trackId) { mutableMapOf() }[item] = option
            viewModelScope.launch { partialOptionEvents.emit(partialOptionMap) }
        }
    }

    fun isSelectedFlow(item: ReshapeItem): Flow<Boolean> = selectedFlow.map { it == item }.distinctUntilChanged()

    fun isFocusedInRange(firstPos: Int, lastPos: Int): Boolean = focusedIndex in firstPos..lastPos

    /**
     * Lists every part row of reshapeList, using BeautyPowerValue.NONE where the focused face has
     * no entry. Values stored for face shapes are left out because only part rows are walked.
     */
    val beautyValues: Map<BeautyBase, BeautyPowerValue>
        get() {
            val map = faceReshapeMap[focusedTrackId]?.entries?.associate { (item, source) ->
                item.beauty to BeautyPowerValue(source, item.isFullDuplex)
            } ?: emptyMap()

            val items = reshapeList.value.filterIsInstance<ReshapeBeautyItem>()

            return items.associate { item ->
                item.beauty to map.getOrDefault(item.beauty, BeautyPowerValue.NONE)
            }
        }

    /**
     * Counts modified items on the focused face, and gives 0 when that face has no map.
     */
    val modifiedCount: Int
        get() = faceReshapeMap[trackIdState.value]
            ?.takeUnless { it.isEmpty() }
            ?.run { count { it.value.isModified() } }
            ?: 0

    val currentSelectedItem: ReshapeItem
        get() = selectedItem.value

    val focusedTrackId: Int
        get() = trackIdState.value

    val currentFaceMap: Map<ReshapeItem, BeautyPowerSource>
        get() = faceReshapeMap[trackIdState.value] ?: emptyMap()

    /**
     * Suspends until loading ends. The loaded list always holds the toggle row, so it is never
     * empty once emitted.
     */
    suspend fun requestReshapeList() = reshapeList.filter { it.isNotEmpty() }.first()

    /**
     * Only Beauty-typed items keep a per-face option, and the first read stores BOTH for them.
     * Every other beauty type always reads BOTH.
     */
    private fun getPartialOption(trackId: Int, item: ReshapeItem) = when (item.beauty) {
        is Beauty -> partialOptionMap
            .getOrPut(trackId) { mutableMapOf() }
            .getOrPut(item) { PartialOption.BOTH }

        else -> PartialOption.BOTH
    }

    fun toggleEditing() {
        if (isEditingFlow.value) {
            stopEditing()
        } else {
            startEditing()
        }
    }

    private fun startEditing() {
        isEditingState.value = true
        focusItem(selectedItem.value)
    }

    /**
     * Clears the focus only when a face shape is focused. selectedItem keeps its value.
     */
    private fun stopEditing() {
        isEditingState.value = false
        if (selectedFlow.value is FaceShapeItem) {
            focusItem(ReshapeItem.noneItem)
        }
    }

    /**
     * False for a face or item with no entry yet.
     */
    fun getModifiedFlow(item: ReshapeItem) = combine(trackIdState, modifiedEvents) { trackId, map ->
        map[trackId]?.get(item)?.isModified() ?: false
    }.distinctUntilChanged()

    /**
     * Emits the face map so the flows combined with bgCorrectionFlow and modifiedEvents recompute
     * together.
     */
    fun setBgCorrection(value: Boolean) {
        bgCorrectionState.value = value
        viewModelScope.launch { modifiedEvents.emit(faceReshapeMap) }
    }

    /**
     * Full-duplex items are stored with +1, so a slider value of 0.5 is stored as 1.5. A null
     * percent leaves the value unchanged and only refocuses the item and sends the command.
     */
    fun setContentStrength(item: ReshapeItem, percent: Float?) {
        if (item.isNone)
            return

        val strength = percent?.run { if (item.isFullDuplex) this + 1F else this }

        // 선택된 얼굴이 있을 때만 적용
        if (focusedTrackId != -1) {
            if (strength != null) {
                setValueInternal(strength, true, item = item)
            }

            focusItem(item)

            viewModelScope.launch { commandChannel.send(item) }
        }
    }

    /**
     * Sends the newly focused face's current value for the focused item.
     */
    fun setFocusedTrack(trackId: Int) {
        trackIdState.value = trackId
        sendSetReshape(trackId)
    }

    fun setDetected(detected: EditFaceDetected) {
        detectedState.value = detected
    }

    /**
     * Row lookup is by keyName over the loaded rows. A lookup before loading, or for an item that
     * is not a row, gives -1.
     */
    fun focusItem(item: ReshapeItem) {
        lastSelectedItem.value = item
        focusedIndex = if (!item.isNone) {
            reshapeList.value.indexOfFirst { it is ReshapeItem && item.keyName == it.keyName }
        } else {
            -1
        }

        sendSetReshape(item = item)
    }

    /**
     * Applies the change to the stored source, or to a default one when absent, for the given
     * side. The render event is sent before the map emit inside the same coroutine, and the map is
     * emitted only when updateMenuList is true.
     */
    fun setValueInternal(
        value: Float,
        updateMenuList: Boolean = false,
        trackId: Int = focusedTrackId,
        item: ReshapeItem = selectedFlow.value,
        option: PartialOption = getPartialOption(trackId, item)
    ) {
        val reshapeMap = faceReshapeMap.getOrPut(trackId) { mutableMapOf() }
        reshapeMap[item] = reshapeMap.getOrDefault(item, BeautyPowerSource(item.default)).withValue(option, value)

        if (item.isFullDuplex) {
            reshapeMap.toString()
        }
        viewModelScope.launch {
            eventChannel.send(BeautyEvent(trackId, item, option, value))
            if (updateMenuList) {
                modifiedEvents.emit(faceReshapeMap)
            }
        }
    }

    /**
     * Accepts preset-scale values and adds +1 for full-duplex items before storing, always with a
     * map emit.
     */
    fun setValueWithOffset(
        value: Float,
        trackId: Int = focusedTrackId,
        item: ReshapeItem = selectedFlow.value,
        option: PartialOption = getPartialOption(trackId, item)
    ) {
        val offsetValue = if (item.isFullDuplex) value + 1 else value
        setValueInternal(offsetValue, true, trackId, item, option)
    }

    /**
     * The default value is read through getValueFor, so sending for an unseen face or item also
     * creates its default entry.
     */
    private fun sendSetReshape(
        trackId: Int = focusedTrackId,
        item: ReshapeItem = selectedFlow.value,
        partialOption: PartialOption = getPartialOption(trackId, item),
        value: Float = getValueFor(trackId, item)
    ) {
        viewModelScope.launch {
            eventChannel.send(BeautyEvent(trackId, item, partialOption, value))
        }
    }


    // ---- The reshape screen's names and state (EPReshapeFragment) ----

    private var presetViewModel: ReshapePresetViewModel? = null
    /**
     * Holds the preset subscription until onCleared disposes it.
     */
    private val presetDisposables = CompositeDisposable()
    /**
     * Set true when a preset arrives from the bound preset view model. Set false when the user
     * picks an item or ends a slider drag.
     */
    private var autoApplied = false

    /** Whether the user changed the reshape since the last preset (applied or saved). */
    private val modifiedFlag = MutableStateFlow(false)
    /**
     * Returns the mutable flow itself, so callers can reset the flag.
     */
    fun modifiedState(): MutableStateFlow<Boolean> = modifiedFlag

    /** Joins the preset view model: a preset that a recommendation applies is applied here. */
    fun bindPresetViewModel(viewModel: ReshapePresetViewModel) {
        presetViewModel = viewModel
        // Applies each pushed preset to the focused face, then marks the values as auto-applied
        // and clears the manual-change flag.
        presetDisposables.add(viewModel.applyPresetSubject.subscribe { preset ->
            applyPreset(preset)
            autoApplied = true
            modifiedFlag.value = false
        })
    }

    /**
     * Disposes the Rx subscription before the view model scope is cancelled.
     */
    override fun onCleared() {
        presetDisposables.dispose()
        super.onCleared()
    }

    fun setFaceDetectStatus(status: FaceDetectStatus) = setDetected(status.toEditFaceDetected())

    fun selectFace(trackId: Int) = setFocusedTrack(trackId)

    fun selectedFaceId(): Int = focusedTrackId

    fun categories(): List<ReshapeCategory> = menuItems

    fun categoryState(): StateFlow<EPReshapeCategoryPositionInfo> = presetInfoFlow

    /**
     * No replay, so a title emitted while nothing collects is lost. tryEmit returns false when the
     * single buffer slot is still full.
     */
    private val messages = MutableSharedFlow<CharSequence>(extraBufferCapacity = 1)

    /** Texts to show over the menu (the category a user picks). */
    fun messageEvent(): Flow<CharSequence> = messages

    /**
     * Shows the category title only for user selections, and only for an index inside menuItems.
     */
    fun selectCategory(index: Int, byUser: Boolean) {
        onMenuItemSelected(index, byUser)
        if (byUser) {
            menuItems.getOrNull(index)?.let { messages.tryEmit(ResourceUtils.getString(it.titleResId())) }
        }
    }

    /** The end of the menu is on screen. */
    fun isLastCategoryVisible(firstVisiblePosition: Int, lastVisiblePosition: Int): Boolean =
        reshapeList.value.isNotEmpty() && lastVisiblePosition >= reshapeList.value.lastIndex

    /**
     * Caches the last category's range so later scroll positions inside it skip the search. Does
     * nothing before the ranges are built.
     */
    fun selectLastCategory() {
        val info = menuItems.lastOrNull()?.let { presetInfoMap[it.type.prefix] } ?: return
        visibleStart = info.firstPosition
        visibleEnd = info.lastPosition
        presetInfoState.value = info
    }

    fun selectCategoryByPosition(firstVisiblePosition: Int) = onFirstVisiblePosition(firstVisiblePosition)

    /**
     * Set by loadMenuItems. Until then, the group flows emit null.
     */
    private var faceShapeGroup: ReshapeMenuGroup? = null

    /** The menu: the face shape group, then the part items (waits for the list to load). */
    suspend fun loadMenuItems(): List<ReshapeMenuModel> = requestReshapeList().mapNotNull { row ->
        when (row) {
            is FaceShapeToggleItem -> ReshapeMenuGroup(row).also { faceShapeGroup = it }
            is ReshapeBeautyItem -> ReshapeMenuModel.Item(row)
        }
    }

    /** The face shape group while a face shape is the selected item. */
    fun selectedGroupFlow(): Flow<ReshapeMenuGroup?> =
        selectedFlow.map { if (it is FaceShapeItem) faceShapeGroup else null }.distinctUntilChanged()

    /** The face shape group while its shapes are open (editing). */
    fun expandedGroupFlow(): Flow<ReshapeMenuGroup?> =
        isEditingFlow.map { if (it) faceShapeGroup else null }.distinctUntilChanged()

    /**
     * Not wrapped in distinctUntilChanged, so it may repeat the same value.
     */
    fun isSelectedFlow(group: ReshapeMenuGroup): Flow<Boolean> = selectedGroupFlow().map { it == group }

    /** Opens or closes the group's face shapes. */
    fun selectGroup(group: ReshapeMenuGroup) = toggleEditing()

    /**
     * Matches by keyName rather than by item equality.
     */
    fun isSelectedFlow(item: ReshapeMenuModel.Item): Flow<Boolean> =
        selectedFlow.map { it.keyName == item.keyName }.distinctUntilChanged()

    /** The item has a changed value on the focused face. */
    fun appliedFlow(item: ReshapeMenuModel.Item): Flow<Boolean> = getModifiedFlow(item.reshapeItem)

    /** Items can be used once a face is detected. */
    fun enabledFlow(item: ReshapeMenuModel.Item): Flow<Boolean> = detectedFlow

    /**
     * A user pick means the values are no longer purely from a recommendation.
     */
    fun selectItem(item: ReshapeMenuModel.Item, byUser: Boolean) {
        selectItem(item.reshapeItem)
        if (byUser) autoApplied = false
    }

    fun setPartialOption(option: PartialOption) = selectPartialOption(option)

    /** Before a recommended preset is applied: nothing selected, nothing changed by hand. */
    fun prepareRecommend() {
        // Focusing the none item sets focusedIndex to -1 and sends a render event for the none
        // item.
        selectItem(ReshapeItem.noneItem)
        modifiedFlag.value = false
    }

    /**
     * Enabled and visible share one flow: a face is detected and the focused item is not none.
     */
    fun seekBarEnabled(): Flow<Boolean> = controlVisibilityFlow

    fun seekBarVisible(): Flow<Boolean> = controlVisibilityFlow

    /** The face guide shows while faces are detected. */
    fun faceGuideVisible(): StateFlow<Boolean> = faceGuideState

    /**
     * Declared after faceGuideVisible. That is fine because the getter is read only once
     * construction has finished.
     */
    private val faceGuideState: StateFlow<Boolean> =
        detectedState.map { it.isDetected }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The slider's value for the selected item; [isEnd] is the value at the end of a drag. */
    fun updateValue(value: Float, isEnd: Boolean = false) {
        // Routes the slider value through setContentStrength, so the +1 offset and the no-face
        // check apply here too.
        setContentStrength(selectedFlow.value, value)
        if (isEnd) autoApplied = false
    }

    /** The selected item's value as the slider shows it (full-duplex items without their +1). */
    fun currentValue(): Flow<Float> = combine(trackIdState, selectedFlow, modifiedEvents) { trackId, item, _ ->
        calculateValue(trackId, item)
    }

    /**
     * Removes the full-duplex offset again, so a stored 1.5 reads as 0.5.
     */
    fun calculateValue(trackId: Int = focusedTrackId, item: ReshapeItem = selectedFlow.value): Float {
        val value = getValueFor(trackId, item)
        return if (item.isFullDuplex) value - 1f else value
    }

    fun currentItem(): ReshapeItem = selectedFlow.value

    /** The focused face's values of the part items (what a preset stores). */
    fun faceValues(): Map<Beauty, BeautyPowerValue> =
        beautyValues.entries.mapNotNull { (beauty, value) -> (beauty as? Beauty)?.let { it to value } }.toMap()

    /** The part items changed on the focused face (a preset's enabled items). */
    fun optionValues(): List<Beauty> =
        currentFaceMap.filter { it.value.isModified() }.keys.mapNotNull { it.beauty as? Beauty }

    /**
     * Background distortion is the same flag as background correction.
     */
    fun backgroundDistortionState(): StateFlow<Boolean> = bgCorrectionFlow

    fun setBackgroundDistortion(enabled: Boolean) = setBgCorrection(enabled)

    /** The "more" button opens or closes the face shapes. */
    fun handleMoreClick() = toggleEditing()

    /**
     * Counts only the focused face's modified items.
     */
    fun editedItemCount(): Int = modifiedCount

    /** Emits when the menu rows' applied states may have changed. */
    fun menuRefreshEvent(): Flow<Unit> = modifiedEvents.map { }

    /**
     * No replay. A scroll target emitted without a collector is dropped.
     */
    private val scrollEvents = MutableSharedFlow<ReshapeItem>(extraBufferCapacity = 1)

    /** The item the menu should scroll to. */
    fun scrollEvent(): Flow<ReshapeItem> = scrollEvents

    /**
     * Selects the item first, so the scroll lands on an already focused row.
     */
    fun scrollToItem(item: ReshapeMenuModel.Item) {
        selectItem(item.reshapeItem)
        scrollEvents.tryEmit(item.reshapeItem)
    }

    /**
     * The apply state matches isModifiedState: any change on any face, or background correction.
     */
    fun applyState(): StateFlow<Boolean> = isModifiedState

    fun saveButtonEnabled(): StateFlow<Boolean> = presetSaveEnable

    /** Loading until the menu list has been read. */
    fun isLoading(): Flow<Boolean> = reshapeList.map { it.isEmpty() }

    fun vipFeatureState(): StateFlow<Boolean> = usedVipContent

    /** One item's value on a face: the current one and its default. */
    class ItemValue(private val source: BeautyPowerSource) {
        /**
         * Reads the wrapped source and does not change it.
         */
        fun current(): Float = source.value
        fun initial(): Float = source.defaultValue
        fun isAdjusted(): Boolean = source.isModified()
    }

    /** The item values of the first face (largest first) that has a change. */
    fun getItemValues(faceIdsBySizeDesc: List<Int>): Map<ReshapeItem, ItemValue> =
        findFaceMap(faceIdsBySizeDesc).mapValues { ItemValue(it.value) }

    /** The on/off items of that face and whether each is on. */
    fun getItemToggles(faceIdsBySizeDesc: List<Int>): Map<ReshapeItem, Boolean> =
        findFaceMap(faceIdsBySizeDesc)
            .filterKeys { ReshapeMenuModel.Item(it).isToggleItem() }
            .mapValues { it.value.isModified() }

    /** The current values came from a recommended preset, untouched since. */
    fun isAutoApplied(): Boolean = autoApplied

    /**
     * The two factories differ only in whether a preset view model is bound.
     */
    companion object {
        private var isEnabledByDefault = true

        /**
         * Builds the repository from the controller for each new view model.
         */
        private fun createViewModel(imageBeautyController: IImageBeautyController, extras: CreationExtras): EPReshapeViewModel {
            val repository = EPReshapeRepository(imageBeautyController)

            return EPReshapeViewModel(repository)
        }

        /** The reshape screen's view model, joined to its preset view model. */
        fun factory(imageBeautyController: IImageBeautyController, presetViewModel: ReshapePresetViewModel): ViewModelProvider.Factory =
            viewModelFactory {
                // Binding happens right after construction, so presets pushed later are applied to
                // this instance.
                initializer { createViewModel(imageBeautyController, this).also { it.bindPresetViewModel(presetViewModel) } }
            }

        /**
         * Leaves the preset view model unbound, so no pushed preset reaches this view model.
         */
        fun createFactory(imageBeautyController: IImageBeautyController): ViewModelProvider.Factory = viewModelFactory {
            initializer { createViewModel(imageBeautyController, this) }
        }
    }
}
