/*
 * Holds the face-angle editing state: which detected face and which angle are in focus, and the
 * slider value stored for each face-and-angle pair. Slider changes go through setValue, which
 * stores the value, queues a progress command for the collector of commands and, when asked,
 * re-emits the value map so the menu's modified marks and the changed flags recompute. The focus
 * combines the focused track id with the selected angle and is kept as an eager state flow, so its
 * current value can serve as setValue's default target. Face detection results only drive the
 * loading flag.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.portrait.feature.faceangle.model.EPFaceAngle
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.EditFaceDetected
import unnamed.EPFaceAngleFocus as FocusKey
import unnamed.FocusProgressAction as ProgressCommand

class EPFaceAngleViewModel : ViewModel() {
    /**
     * Holds at most two pending commands; when it is full, send drops the oldest instead of
     * suspending, so a burst of slider moves keeps only the latest two.
     */
    private val commandChannel =
        Channel<ProgressCommand.SetProgress>(
            capacity = 2,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    /**
     * Each queued command is received by one collector only, not broadcast to every collector.
     */
    val commands: Flow<ProgressCommand.SetProgress> = commandChannel.receiveAsFlow()

    private val detectedState = MutableStateFlow(EditFaceDetected.empty)
    /**
     * Stays -1 until setFocusedTrackId is called.
     */
    private val focusedTrackId = MutableStateFlow(-1)

    val menuAngles: List<EPFaceAngle> = EPFaceAngle.list
    private val selectedAngle = MutableStateFlow(EPFaceAngle.None)
    private val selectedAngleFlow = selectedAngle.asStateFlow()
    val currentFocusFlow: StateFlow<FocusKey> =
        combine(focusedTrackId, selectedAngleFlow) { trackId, angle -> FocusKey(trackId, angle) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, FocusKey.getDefault())

    /**
     * Insertion-ordered map of every value set so far; pairs never set read as their angle's
     * default through valueOf.
     */
    private val values = mutableMapOf<FocusKey, Float>()
    /**
     * Replays the last map, and the launch emits the empty map at once, so combine in
     * isModifiedFlow and the changed flags get a first value before any edit.
     */
    private val valuesChanged = MutableSharedFlow<Map<FocusKey, Float>>(replay = 1).apply {
        viewModelScope.launch { emit(values) }
    }

    // Values of the first face (in the given order) that has any angle changed from its default
    private fun modifiedValuesFor(faceIdsBySizeDesc: List<Int>): Map<FocusKey, Float>? {
        // Example: for ids [5, 2], where every entry of face 5 equals its getAngleValue() and one
        // entry of face 2 differs, the result is face 2's entries; it is null when no listed face
        // differs.
        return faceIdsBySizeDesc
            .map { id -> values.filterKeys { !it.isEmpty() && it.getTrackId() == id }.toMap() }
            .firstOrNull { it.any { (key, value) -> key.getAngleValue() != value } }
    }

    private fun valueOf(trackId: Int, item: EPFaceAngle) = valueOf(FocusKey(trackId, item))

    /**
     * Recomputes only on a focus change or when setValue runs with updateMenuList, because values
     * itself is not observed.
     */
    fun isModifiedFlow(item: EPFaceAngle) =
        combine(focusedTrackId, valuesChanged) { trackId, _ ->
            valueOf(trackId, item) != item.default
        }.distinctUntilChanged()

    fun isSelectedFlow(item: EPFaceAngle) =
        selectedAngleFlow.map { it == item }.distinctUntilChanged()

    fun setFocusedTrackId(trackId: Int) {
        focusedTrackId.value = trackId
    }

    fun setContent(keyName: String) {
        viewModelScope.launch {
            val focusAngle = EPFaceAngle.findByKeyName(keyName)
            // Unknown names, including the empty one, fall back to Vertical.
            selectAngle(focusAngle ?: EPFaceAngle.Vertical)
        }
    }

    fun setDetected(detected: EditFaceDetected) {
        detectedState.value = detected
    }

    fun selectAngle(item: EPFaceAngle) {
        selectedAngle.value = item
    }

    fun setValue(
        value: Float,
        updateMenuList: Boolean = false,
        focus: FocusKey = currentFocusFlow.value,
    ) {
        values[focus] = value
        viewModelScope.launch {
            commandChannel.send(ProgressCommand.SetProgress(focus, value))
            // Without this emit, the menu marks and changed flags keep their previous result.
            if (updateMenuList) valuesChanged.emit(values)
        }
    }

    fun faceAngleFeature(faceIdsBySizeDesc: List<Int>) =
        EPNClickEvent.FaceAngle(
            (modifiedValuesFor(faceIdsBySizeDesc) ?: values).map { it.key.getItem() to it.value }
                .toMap()
        )

    fun currentFocusValue() = currentFocusFlow.value
    fun valueOf(focus: FocusKey) = values[focus] ?: focus.getItem().default

    val anyChangedInMenu = valuesChanged.map { it.any { (key, value) -> key.getAngleValue() != value } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val anyChanged = valuesChanged.map { it.any { (key, value) -> key.getAngleValue() != value } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The slider value of the focused angle; [invokeCallback] on release also refreshes the menu marks. */
    fun updateScale(scale: Float, invokeCallback: Boolean = false) = setValue(scale, updateMenuList = invokeCallback)

    /** Selects the angle a deep link names (Vertical when it names none). */
    fun applyFaceAngle(keyName: String?) = setContent(keyName.orEmpty())

    /** A menu item's mark shows while its angle is changed on the focused face. */
    fun animationStateOf(item: EPFaceAngle): Flow<Boolean> = isModifiedFlow(item)

    /** The slider commands to run on the face rotation controller. */
    fun getSelectionEvents(): Flow<ProgressCommand.SetProgress> = commands

    /** The focused face and angle, which the slider edits. */
    fun getScaleState(): StateFlow<FocusKey> = currentFocusFlow

    /**
     * Same lookup as valueOf: pairs that were never set give the angle's default.
     */
    fun getFaceAngleValue(focus: FocusKey): Float = valueOf(focus)

    /** Loading until the face detection has answered. */
    val loadingState: StateFlow<Boolean> =
        detectedState.map { it.isNone }.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /** Something was changed, so the original can be compared. */
    val originalState: StateFlow<Boolean>
        get() = anyChanged
}
