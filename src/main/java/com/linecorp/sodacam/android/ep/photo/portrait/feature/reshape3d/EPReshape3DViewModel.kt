/*
 * Keeps 3D face-reshape strengths for each face, with faces keyed by track id and entries keyed by
 * reshape item, and exposes them to the screen as flows. Each change goes through setValue. It
 * first writes the nested map valuesByTrack, then sends a SetProgress action on a channel for the
 * photo controller. It can also push the whole map on menuUpdates, which recomputes the modified
 * marks, the used-content flag and the seek-bar state. Full-duplex entries are stored shifted up
 * by 1. Slider display and analytics subtract that shift again.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape3d

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.portrait.feature.reshape3d.data.EPReshape3DRepository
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
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.ContentChange
import unnamed.ControllerEvent
import unnamed.Reshape3DUiEvent
import unnamed.EditFaceDetected
import unnamed.FocusInfo
import unnamed.FaceBeautyController as PhotoEditor
import unnamed.ProgressAction
import unnamed.ReshapeQuery as TrackItem
import unnamed.UnlockInfo

class EPReshape3DViewModel(
    private val repository: EPReshape3DRepository
) : ViewModel() {

    /**
     * A default Channel has no buffer, so send suspends until a collector takes the value. That is
     * why every send runs in a launched coroutine. receiveAsFlow gives each value to only one
     * collector.
     */
    private val valueChannel = Channel<ProgressAction.SetProgress>()
    private val valueFlow = valueChannel.receiveAsFlow()
    private val contentChannel = Channel<ContentChange.Selected>()
    private val contentFlow = contentChannel.receiveAsFlow()
    private val detectionState = MutableStateFlow(EditFaceDetected.empty)
    /**
     * -1 until selectTrack is called. Values set before then are stored under track -1, because
     * setValue takes the current id as its default.
     */
    private val selectedTrackId = MutableStateFlow(-1)
    /**
     * Loaded once, eagerly, when the view model is built. It reads as an empty list until the
     * repository returns.
     */
    private val reshape3DList = flow {
        emit(repository.getReshape3DList())
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = listOf()
    )
    private val selectedItem = MutableStateFlow(TrackItem.empty)
    private val selectedItemFlow = selectedItem.asStateFlow()
    /**
     * This map is not observable by itself. Observers re-read it whenever menuUpdates emits, and
     * menuUpdates always emits this same map instance.
     */
    private val valuesByTrack = mutableMapOf<Int, MutableMap<TrackItem, Float>>()
    /**
     * replay = 1 hands the latest map to late collectors. combine waits for every source to emit,
     * so the empty map sent in init lets the combined flows start.
     */
    private val menuUpdates = MutableSharedFlow<Map<Int, MutableMap<TrackItem, Float>>>(replay = 1)

    private val focus = combine(selectedTrackId, selectedItemFlow) { trackId, selected ->
        FocusInfo(trackId, selected)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = FocusInfo.empty
    )

    /**
     * Ignores the emitted value and scans valuesByTrack directly. It is true once any entry on any
     * face differs from its default.
     */
    private val usedVipContent = menuUpdates.map {
        valuesByTrack.values.any { values ->
            values.any { it.key.defaultValue != it.value }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    private val maskState = MutableStateFlow(UnlockInfo.empty)
    private val maskStateFlow = maskState.asStateFlow()
    private val maskUnlocked = maskStateFlow.map { it.isUnlocked() }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    init {
        viewModelScope.launch {
            menuUpdates.emit(mapOf())
        }
    }

    fun getFocus() = focus
    fun getValueFlow() = valueFlow
    fun getContentFlow() = contentFlow
    fun getUsedVipContent() = usedVipContent

    /**
     * Two items count as the same selection when their beauty keyName matches, even if they are
     * different instances.
     */
    fun isSelected(item: TrackItem) = selectedItemFlow.map {
        it.beauty.keyName == item.beauty.keyName
    }.distinctUntilChanged()

    /**
     * Recomputed only on a track change or a menuUpdates emit. A setValue call without
     * updateMenuList leaves this mark stale.
     */
    fun observeModified(item: TrackItem): Flow<Boolean> = combine(
        selectedTrackId,
        menuUpdates
    ) { trackId, _ ->
        getItemValue(trackId, item) != item.defaultValue
    }.distinctUntilChanged()

    // Waits for the first non-empty list from the repository.
    suspend fun requestReshape3DList(): List<TrackItem> {
        // Suspends until the list state holds a non-empty list.
        return reshape3DList.filterNot { it.isEmpty() }.firstOrNull() ?: listOf()
    }

    fun selectTrack(trackId: Int) {
        selectedTrackId.value = trackId
    }

    fun setItemStrength(item: TrackItem, strength: Float?) {
        // Locked items ignore strength changes.
        if (item.isLocked) return
        // Must run before setValue, which takes its target item from the current selection.
        setSelectedItem(item)
        // A null strength resets the entry to its default. For a full-duplex entry, a strength of
        // -0.3 is stored as 0.7.
        val progressValue = if (strength == null) {
            item.defaultValue
        } else {
            if (item.isFullDuplex) {
                strength + 1.0f
            } else {
                strength
            }
        }
        setValue(progressValue, updateMenuList = true)
        viewModelScope.launch {
            contentChannel.send(ContentChange.Selected(item))
        }
    }

    fun setFaceDetected(detected: EditFaceDetected) {
        viewModelScope.launch {
            detectionState.emit(detected)
        }
    }

    fun setSelectedItem(item: TrackItem) {
        selectedItem.value = item
    }

    /**
     * faceIdsBySizeDesc picks the first face, in that order, with a value away from its default.
     * If none has one, the selected face's map is used. Stored full-duplex values are shifted
     * back, so a stored 1.5 is reported as 0.5.
     */
    fun buildUsedValues(faceIdsBySizeDesc: List<Int>): EPNClickEvent.Reshape3D {
        val targetTrackValues =
            findFirstModifiedMap(faceIdsBySizeDesc)
                ?: valuesByTrack[selectedTrackId.value]
        val payload = targetTrackValues?.entries
            ?.map { (item, progress) ->
                val normalized = if (item.isFullDuplex) progress - 1.0f else progress
                item.beauty to normalized
            }
            ?.toMap()
            ?: emptyMap()
        return EPNClickEvent.Reshape3D(payload)
    }

    fun getItemValue(trackId: Int, item: TrackItem): Float {
        // Faces or entries that were never set read as the item's default.
        return valuesByTrack[trackId]?.get(item) ?: item.defaultValue
    }

    fun setValue(
        value: Float,
        updateMenuList: Boolean = false,
        trackId: Int = selectedTrackId.value,
        item: TrackItem = selectedItemFlow.value
    ) {
        // Written synchronously, so getItemValue sees the new value at once, before the launched
        // send is collected.
        valuesByTrack.getOrPut(trackId) { mutableMapOf() }[item] = value
        viewModelScope.launch {
            valueChannel.send(ProgressAction.SetProgress(trackId, item, value))
            if (updateMenuList) {
                // Runs only after the collector has taken the progress action, since send suspends
                // until then.
                menuUpdates.emit(valuesByTrack)
            }
        }
    }

    /**
     * Does the same test as usedVipContent but on the emitted map. Each call starts a new eagerly
     * shared state flow.
     */
    fun usedVipContentFlow(): StateFlow<Boolean> = menuUpdates.map { trackValues ->
        trackValues.any { (_, values) ->
            values.any { it.key.defaultValue != it.value }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    /** The seek bar's state: the selected entry, the selected face's values and who changed them. */
    data class SeekBarState(
        val menu: TrackItem,
        val values: Map<TrackItem, Float>,
        val isFromUser: Boolean
    )

    // Set while the user drags the seek bar, so the screen does not reset it under the thumb.
    private var lastChangeFromUser = false

    fun setFaceDetectedInfo(info: EditFaceDetected) = setFaceDetected(info)

    // The menu list's per-item flows: selected, and modified on the selected face.
    fun load(item: TrackItem): Flow<Boolean> = isSelected(item)
    fun observe(item: TrackItem): Flow<Boolean> = observeModified(item)

    // Each value set becomes one event that the screen runs on its controller.
    fun controllerEvent(): Flow<ControllerEvent> =
        valueFlow.map { action -> ControllerEvent { action.apply(it) } }

    // A value set on an entry (by a scheme) scrolls the menu to that entry.
    fun uiEvent(): Flow<Reshape3DUiEvent> =
        contentFlow.map { Reshape3DUiEvent.ScrollToItem(it.item) }

    /**
     * Takes the entry from selectedItemFlow.value rather than from the combined FocusInfo. It
     * copies the face's map, so later writes do not change an emitted state.
     */
    fun seekBarState(): Flow<SeekBarState> = combine(focus, menuUpdates) { info, _ ->
        SeekBarState(
            selectedItemFlow.value,
            valuesByTrack[info.trackId]?.toMap() ?: emptyMap(),
            lastChangeFromUser
        )
    }

    // The slider shows the stored value, less the +1 shift that full-duplex entries are kept with.
    fun getSnowValue(values: Map<TrackItem, Float>, menu: TrackItem): Float {
        // Entries the face has no value for show their default unshifted.
        val value = values[menu] ?: return menu.defaultValue
        return if (menu.isFullDuplex) value - 1.0f else value
    }

    // A value from the seek bar; the final one (isFinal) also refreshes the menu's modified marks.
    fun updateSnowValue(value: Float, isFinal: Boolean = false) {
        val item = selectedItemFlow.value
        if (item.isLocked) return
        // Stays true until a final value's coroutine has emitted the map again. States built
        // during a drag therefore carry isFromUser = true.
        lastChangeFromUser = true
        // A slider value of 0.2 on a full-duplex entry is stored as 1.2.
        setValue(if (item.isFullDuplex) value + 1.0f else value, updateMenuList = isFinal)
        if (isFinal) {
            viewModelScope.launch {
                // With isFinal, setValue has already queued a menu emit. This second emit is what
                // clears the flag.
                menuUpdates.emit(valuesByTrack)
                lastChangeFromUser = false
            }
        }
    }

    // Any value away from its default on any face: the original button and confirm are enabled.
    fun originalEnabled(): Flow<Boolean> = usedVipContent
    fun confirmEnabled(): Flow<Boolean> = usedVipContent

    /**
     * Faces with no stored map are skipped before the check.
     */
    private fun findFirstModifiedMap(faceIdsBySizeDesc: List<Int>): Map<TrackItem, Float>? =
        faceIdsBySizeDesc
            .mapNotNull { valuesByTrack[it] }
            .firstOrNull { values ->
                values.isNotEmpty() && values.any { (item, progress) ->
                    progress != item.defaultValue
                }
            }

    companion object {
        /**
         * The factory builds the repository around the given controller and hands it to a new view
         * model.
         */
        fun createFactory(imageBeautyController: PhotoEditor): ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    createViewModel(imageBeautyController, this)
                }
            }

        private fun createViewModel(
            imageBeautyController: PhotoEditor,
            initializer: CreationExtras
        ): EPReshape3DViewModel {
            val repository = EPReshape3DRepository(imageBeautyController)
            return EPReshape3DViewModel(repository)
        }
    }
}
