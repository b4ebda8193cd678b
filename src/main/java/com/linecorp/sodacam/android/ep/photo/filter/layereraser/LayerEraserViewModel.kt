/*
 * Tracks the layer eraser's editing state and hands it to the UI as flows: undo/redo availability
 * read from the controller, the selected tool with its slider setup, per-slider values with
 * defaults, hidden and slider-open flags, and one-shot brush-mode events. Every state sits in a
 * MutableStateFlow changed only through this view model's methods, and the flows exposed to the UI
 * are those same flows typed as read-only, or flows mapped from them. Brush-mode events go through
 * a channel so that each is received once.
 */
package com.linecorp.sodacam.android.ep.photo.filter.layereraser

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.model.EPLayerEraserItem
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.model.EPLayerEraserSliderInfo
import com.linecorp.sodacam.android.ep.photo.filter.layereraser.model.EPLayerEraserSliderType
import java.util.EnumMap
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import unnamed.EraserLayerController
import unnamed.MapUtils2
import unnamed.UndoRedoState
import io.reactivex.Observable as l08

/**
 * Built through createFactory so the controller can be passed to the constructor.
 */
internal class LayerEraserViewModel constructor(
    private val controller: EraserLayerController
) : ViewModel() {
    /**
     * Starts as false/false so the buttons stay disabled until the controller reports.
     */
    private val uiState =
        MutableStateFlow(UndoRedoState(canUndo = false, canRedo = false))

    // Emits true while either undo or redo is available
    val uiStateFlow: Flow<Boolean> =
        uiState.map { it.canRedo || it.canUndo }

    fun getUiState(): StateFlow<UndoRedoState> = uiState
    init {
        // combine emits only once both observables have emitted, then again on each later change;
        // until then uiState keeps its initial value.
        viewModelScope.launch {
            combine(
                controller.observeRedoable().asFlow(),
                controller.observeUndoable().asFlow()
            ) {
                    // The first parameter comes from observeRedoable and the second from
                    // observeUndoable, so they map to canRedo and canUndo in that crossed order.
                    redoable, undoable -> UndoRedoState(canUndo = undoable, canRedo = redoable)
            }.collect {
                uiState.emit(it)
            }
        }
    }

    private val sliderValuesState =
        MutableStateFlow<HashMap<EPLayerEraserSliderType, Float>>(HashMap())

    private val sliderValues: StateFlow<HashMap<EPLayerEraserSliderType, Float>> = sliderValuesState

    private val selectedItemState =
        MutableStateFlow<EPLayerEraserItem>(EPLayerEraserItem.None)

    val selectedItem: StateFlow<EPLayerEraserItem> = selectedItemState

    /** The selected tool, whose isTouchable says whether preview touches go to the brush. */
    val eventScrollControlConfig: EPLayerEraserItem get() = selectedItem.value

    fun getCurrentItem(): EPLayerEraserItem {
        return selectedItem.value
    }

    /**
     * Keeps tools with a non-null kuruTypeForNClick whose brush usage count is above zero, then
     * passes their keyNames with "&" to MapUtils2.join.
     */
    val selectedKeyNames: String
        get() =
            EPLayerEraserItem.entries
                .filter { it.kuruTypeForNClick != null }
                .filter {
                    // The !! holds because the filter above drops null types.
                    controller.getStickerMaskBrushUsageCount(it.kuruTypeForNClick!!) > 0
                }
                .map { it.keyName }
            .let { MapUtils2.join(it, "&")}

    /**
     * Maps each usage map to true when any count is above zero, so an empty map gives false.
     */
    fun getHasPositiveSliderValueSingle(): l08<Boolean> {
        return controller.observeMaskBrushUsage().map {
            hasPositiveSliderValue(it)
        }
    }

    private fun hasPositiveSliderValue(usage: EnumMap<*, Int>): Boolean {
        return usage.values.any { it > 0 }
    }

    /**
     * Fallbacks for sliders never set: SIZE 0.7, OPACITY 1, NO_NAME 0.5, any other type 0.
     */
    private fun getDefaultSliderValue(sliderType: EPLayerEraserSliderType): Float {
        return when(sliderType) {
            EPLayerEraserSliderType.SIZE -> 0.7F
            EPLayerEraserSliderType.OPACITY -> 1F
            EPLayerEraserSliderType.NO_NAME -> 0.5F
            else -> 0.0F
        }
    }

    /**
     * A stored value wins, so after setSliderValue(SIZE, 0.3) this returns 0.3 instead of 0.7.
     */
    fun getSliderValue(sliderType: EPLayerEraserSliderType): Float {
        return sliderValuesState.value.getOrDefault(sliderType, getDefaultSliderValue(sliderType))
    }

    private val sliderInfoState =
        MutableStateFlow<EPLayerEraserSliderInfo>(EPLayerEraserSliderInfo.DEFAULT)

    val sliderInfo: StateFlow<EPLayerEraserSliderInfo> = sliderInfoState

    /**
     * A channel made with no capacity argument, so each send suspends until a collector takes the
     * event.
     */
    private val actionChannel = Channel<LayerEraserState>()

    val actionFlow = actionChannel.receiveAsFlow()

    private val hiddenState = MutableStateFlow(false)

    /**
     * Eagerly starts at once with true, matching hiddenState's initial false.
     */
    val visible: StateFlow<Boolean> =
        hiddenState.map {
            it.not()
        }.stateIn(viewModelScope, SharingStarted.Eagerly, true)

    fun setHidden(hidden: Boolean) {
        hiddenState.value = hidden
    }

    fun setSliderValue(sliderType: EPLayerEraserSliderType, value: Float) {
        // Writes into a copy because MutableStateFlow skips a value equal to the current one, and
        // a map changed in place would still equal itself, so no emission would happen. Storing
        // the same value again gives an equal map and also emits nothing.
        with(HashMap(sliderValuesState.value)) {
            put(sliderType, value)
            sliderValuesState.value = this
        }
    }

    /**
     * Sets the item before its slider info, so a collector of selectedItem may still see the
     * previous item's sliderInfo.
     */
    fun selectItem(selectedItem: EPLayerEraserItem) {
        selectedItemState.value = selectedItem
        sliderInfoState.value = selectedItem.sliderInfo
    }

    /** Undo and redo availability of the eraser's strokes. */
    val undoEnableFlow: Flow<UndoRedoState> get() = uiState

    /** Whether a stroke can be undone or redone, so the reset (undo/redo, original) buttons show. */
    val resetEnableFlow: Flow<Boolean> get() = uiStateFlow

    private val sliderVisibleState = MutableStateFlow(true)

    /** Whether the brush sliders are open (the show button stands in for them while closed). */
    val sliderVisibilityFlow: StateFlow<Boolean> = sliderVisibleState

    /** Closes the brush sliders (hidden = true) or opens them. */
    fun changeSliderVisibility(hidden: Boolean) {
        // Stores the inverse, so changeSliderVisibility(true) makes sliderVisibilityFlow emit
        // false.
        sliderVisibleState.value = !hidden
    }

    /** The eraser closes without applying (the brush mode's cancel). */
    fun finishEditor() = cancelBrushMode()

    /** The eraser closes and applies its strokes (the brush mode's confirm). */
    fun successEditor() = confirmBrushMode()

    /**
     * Sends from a coroutine so callers don't wait for the collector.
     */
    fun cancelBrushMode() {
        viewModelScope.launch {
            actionChannel.send(LayerEraserState.ExitBrushMode.INSTANCE)
        }
    }

    /**
     * Sends the same ExitBrushMode event as cancelBrushMode.
     */
    fun confirmBrushMode() {
        viewModelScope.launch {
            actionChannel.send(LayerEraserState.ExitBrushMode.INSTANCE)
        }
    }

    fun enterBrushMode() {
        viewModelScope.launch {
            actionChannel.send(LayerEraserState.EnterBrushMode.INSTANCE)
        }
    }

    companion object {
        /**
         * Each view model the factory builds gets the same controller instance.
         */
        fun createFactory(
            controller: EraserLayerController
        ): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    LayerEraserViewModel(controller)
                }
            }
        }
    }
}
