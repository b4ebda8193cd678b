/*
 * Keeps face ratio values per face and per item and exposes them as flows for a UI. Values live in
 * a mutable map keyed by focus, which is the focused track id combined with the selected item.
 * Value and selection events go out through channels. The map is re-emitted through a replaying
 * shared flow whenever the menu should refresh its modified marks. The item list loads once when
 * the view model is created, and createSummary reduces the values to one face.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.nclick.NClickFeature
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceratio.data.EPFaceRatioRepository
import kotlinx.coroutines.channels.BufferOverflow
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
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.EPFaceRatio
import unnamed.EPFaceRatioFocus
import unnamed.EditFaceDetected
import unnamed.FaceRatioSelectEvent
import unnamed.FaceRatioValueEvent
import unnamed.FaceBeautyController as PhotoEditor

class EPFaceRatioViewModel(private val repository: EPFaceRatioRepository) : ViewModel() {

    companion object {
        /**
         * Each view model built by this factory gets a new repository wrapping the given
         * controller.
         */
        fun factory(
            imageBeautyController: PhotoEditor
        ): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    EPFaceRatioViewModel(
                        repository = EPFaceRatioRepository(
                            imageBeautyController
                        )
                    )
                }
            }
        }
    }

    /**
     * Capacity 2 with DROP_OLDEST means send never suspends: if three values are sent before the
     * collector reads, the first is dropped.
     */
    private val valueChannel = Channel<FaceRatioValueEvent>(
        capacity = 2,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * receiveAsFlow hands each event to one collector only, so events are not shared among several
     * collectors.
     */
    internal val valueFlow: Flow<FaceRatioValueEvent> = valueChannel.receiveAsFlow()

    /**
     * A rendezvous channel: the send in selectByKeyName suspends its coroutine until a collector
     * takes the event.
     */
    private val selectionChannel = Channel<FaceRatioSelectEvent>()
    internal val selectionFlow: Flow<FaceRatioSelectEvent> = selectionChannel.receiveAsFlow()

    private val detectionState = MutableStateFlow(EditFaceDetected.empty)

    /**
     * Stays -1 until setFocusedTrackId is called.
     */
    private val focusedTrackId: MutableStateFlow<Int>  = MutableStateFlow(-1)

    /**
     * Starts loading at construction and holds an empty list until the repository call returns.
     */
    private val faceRatioList: StateFlow<List<EPFaceRatio>> = flow<List<EPFaceRatio>> {
        emit(
            value = repository.getFaceRatioList()
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = emptyList()
    )

    private val selectedItem = MutableStateFlow<EPFaceRatio>(
        value = EPFaceRatio.DEFAULT
    )
    private val selectedItemFlow: StateFlow<EPFaceRatio> = selectedItem.asStateFlow()

    val currentFocus: StateFlow<EPFaceRatioFocus> = combine(
        focusedTrackId, selectedItemFlow
    ) { trackId, item ->
        EPFaceRatioFocus(
            trackId = trackId,
            item = item
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = EPFaceRatioFocus.default
    )

    /**
     * Written only by setValue; this same instance is what menuUpdates emits, so collectors always
     * read its live contents.
     */
    private val valueMap = mutableMapOf<EPFaceRatioFocus, Float>()
    /**
     * A shared flow is used because the same map instance is emitted each time. A state flow would
     * see an equal value and skip it, while this re-runs every mapper on each emit.
     */
    private val menuUpdates = MutableSharedFlow<MutableMap<EPFaceRatioFocus, Float>>(
        replay = 1
    )

    /**
     * True when any stored value differs from its focus's scale; an empty map gives false.
     */
    val modifiedState: StateFlow<Boolean> = menuUpdates.map { map ->
        map.isNotEmpty() && map.any { it.key.scale != it.value }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    /**
     * Same test as modifiedState, but only entries whose focus is active count.
     */
    val focusChangesState: StateFlow<Boolean> = menuUpdates.map { map ->
        map.isNotEmpty() && map.any { it.key.isActive && it.key.scale != it.value }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    /**
     * Seeds the replay cache so the derived states and observeModified compute once before any
     * setValue refreshes the menu.
     */
    init {
        viewModelScope.launch {
            menuUpdates.emit(value = valueMap)
        }
    }

    /**
     * Focuses that were never set fall back to the item's default.
     */
    fun getValue(focus: EPFaceRatioFocus): Float {
        return valueMap[focus] ?: focus.item.default
    }

    private fun resolveValue(focusedTrackId: Int, item: EPFaceRatio): Float {
        val focus = EPFaceRatioFocus(focusedTrackId, item)
        return getValue(focus = focus)
    }

    // Values of the first face, in the given order, that has at least one changed value.
    private fun pickFaceFocusMap(
        faceIdsBySizeDesc: List<Int>
    ): Map<EPFaceRatioFocus, Float>? {
        for (id in faceIdsBySizeDesc) {
            // Entries for this track id whose isValid is false.
            val map = valueMap.filterKeys { it.isValid.not() && it.trackId == id }
            // Example: for ids [7, 3], if no value of face 7 differs from its scale but one of
            // face 3 does, face 7 is skipped and face 3's entries are returned.
            if (map.any { entry -> entry.key.scale != entry.value }.not()) {
                continue
            } else
                return map
        }
        return null
    }

    /**
     * Recomputes on a focus change or a menu refresh and compares the stored or default value with
     * the item's default.
     */
    fun observeModified(item: EPFaceRatio): Flow<Boolean> {
        return combine(
            focusedTrackId,
            menuUpdates
        ) { focusedTrackId, menuUpdates ->
            val value = resolveValue(
                focusedTrackId = focusedTrackId, item = item
            )
            value != item.default
        }.distinctUntilChanged()
    }

    fun observeSelected(item: EPFaceRatio): Flow<Boolean> {
        return selectedItemFlow
            .map { EPFaceRatio.DIFF.areItemsTheSame(it, item) }
            .distinctUntilChanged()
    }

    /**
     * Suspends until the list state holds a non-empty list, then returns it.
     */
    suspend fun requestFaceRatioList(): List<EPFaceRatio> {
        return faceRatioList.filter {
            it.isNotEmpty()
        }.firstOrNull() ?: emptyList()
    }

    fun setFocusedTrackId(trackId: Int) {
        focusedTrackId.value = trackId
    }

    fun selectByKeyName(keyName: String) {
        viewModelScope.launch {
            val list = requestFaceRatioList()
            // Falls back to the first item when no key name matches.
            val item = list.find { it.beautyKeyName == keyName } ?: list.firstOrNull()
            if (null != item) {
                setSelectedItem(item)
                selectionChannel.send(FaceRatioSelectEvent.Selected(item = item))
            }
        }
    }

    fun setFaceDetected(detected: EditFaceDetected){
        viewModelScope.launch {
            detectionState.emit(detected)
        }
    }

    fun setSelectedItem(item: EPFaceRatio) {
        selectedItem.value = item
    }

    /**
     * The default focus is read when the call is made, so a later focus change does not redirect
     * this value.
     */
    fun setValue(value: Float, updateMenuList: Boolean = false, focus: EPFaceRatioFocus = currentFocus.value) {
        // Stored synchronously, so getValue sees the value at once even though the event is sent
        // later in a coroutine.
        valueMap[focus] = value
        viewModelScope.launch {
            valueChannel.send(FaceRatioValueEvent.Value(focus = focus, value = value))
            // Only with this flag do the modified states and observeModified recompute.
            if (updateMenuList) {
                menuUpdates.emit(value = valueMap)
            }
        }
    }

    /** The focused face and selected item that the seek bar shows. */
    val selectedItemState: StateFlow<EPFaceRatioFocus> get() = currentFocus

    /**
     * A seek bar value for the current focus; [isFinal] is true when the touch ends, which also
     * refreshes the menu's modified marks.
     */
    fun updateSnowValue(value: Float, isFinal: Boolean = false) = setValue(value, isFinal)

    val selectionFlowOut get() = selectionFlow
    val valueFlowOut get() = valueFlow
    fun createSummary(faceIdsBySizeDesc: List<Int>): NClickFeature.FaceRatio {
        // Falls back to every stored value when no listed face has a changed value.
        val map = pickFaceFocusMap(faceIdsBySizeDesc) ?: valueMap
        // Keys collapse to their item, so if several faces share an item, toMap keeps the last one
        // iterated.
        return NClickFeature.FaceRatio(map.map { (key, value) -> key.item to value }.toMap())
    }
}
