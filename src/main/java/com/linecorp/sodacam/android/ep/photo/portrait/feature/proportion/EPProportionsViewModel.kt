/*
 * Holds the selection, long-leg mode and slider state of a proportions editor and turns user input
 * into commands on actionFlow and UI events on uiEventFlow. Selecting an item or mode resets the
 * slider to zero and sends the matching commands, while slider values pass through a separate
 * channel and bufferedThrottle(40L) before becoming commands. A body count of NOT_EXIST produces a
 * tooltip event. Every send runs in its own viewModelScope coroutine, so the public setters never
 * suspend.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportions
import com.linecorp.sodacam.android.ep.photo.portrait.feature.proportion.model.EPProportionsLongLegMode
import com.fendezo.baobab.editor.image.controller.BodyBeautyController.BodyCountType
import com.fendezo.soda.android.R
import com.fendezo.viewcomponent.common.extension.bufferedThrottle
import com.fendezo.viewcomponent.common.model.resource.fromResId
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.ProportionCommand
import unnamed.ProportionState

class EPProportionsViewModel : ViewModel() {

    companion object

    /**
     * Default channel capacity means each send waits until the collector of actionFlow takes it,
     * and receiveAsFlow hands each command to one collector only.
     */
    private val action = Channel<ProportionCommand>()
    val actionFlow = action.receiveAsFlow()

    private val uiEvent = Channel<ProportionState>()
    val uiEventFlow = uiEvent.receiveAsFlow()

    private val bodyCountType = MutableStateFlow(BodyCountType.UNSET)

    fun items() = EPProportions.list
    private val _selectedItem = MutableStateFlow(EPProportions.None)
    val selectedItemState = _selectedItem.asStateFlow()
    val selectedItemValue get() = selectedItemState.value

    private val _isDragging = MutableStateFlow(false)

    val isDragging = _isDragging.asStateFlow()

    /**
     * The last slider value, stored at once by setValue before its throttled command goes out, and
     * set back to 0 by resetValue.
     */
    private var value: Float = 0f
    private val valueChannel = Channel<ProportionCommand.SetProgress>()

    /**
     * Only NOT_EXIST emits a tooltip; every other count type is ignored here.
     */
    private fun sendBodyCountTooltipIfNeed(countType: BodyCountType) {
        when (countType) {
            BodyCountType.NOT_EXIST ->
                fromResId(R.string.edit_body_detection_failed_tooltip).also { tooltipMsg ->
                    viewModelScope.launch {
                        uiEvent.send(ProportionState.ShowTooltip(tooltipMsg))
                    }
                }

            else -> Unit
        }
    }

    /**
     * Resets the local value and tells the UI to move the slider to 0, without sending a progress
     * command.
     */
    fun resetValue() {
        value = 0f

        viewModelScope.launch {
            uiEvent.send(ProportionState.SetProgress(0f))
        }
    }

    fun setBodyCountType(countType: BodyCountType) {
        this@EPProportionsViewModel.bodyCountType.value = countType
        sendBodyCountTooltipIfNeed(countType)
    }

    fun setDragging(isDragging: Boolean) {
        _isDragging.value = isDragging
    }

    /**
     * Updates the selection and zeroes the slider first, then launches SetProportions and
     * ResetGizmo in separate coroutines so neither send holds up the other.
     */
    fun setItem(item: EPProportions) {
        _selectedItem.value = item
        resetValue()

        viewModelScope.launch {
            action.send(ProportionCommand.SetProportions(item))
        }

        viewModelScope.launch {
            action.send(ProportionCommand.ResetGizmo(item))
        }

        // Entering a long-leg item with no mode chosen defaults to UpperMode, which resets the
        // value again and sends SetLongLegMode.
        if (item.isLongLeg && longLegModeValue.isNone) {
            setMode(EPProportionsLongLegMode.UpperMode)
        }
    }

    init {
        viewModelScope.launch {
            // Runs for the whole ViewModel lifetime, forwarding each SetProgress that survives
            // bufferedThrottle(40L) to the action channel.
            valueChannel.receiveAsFlow().bufferedThrottle(40L).onEach {
                action.send(it)
            }.collect()
        }
    }

    /**
     * addStack is carried unchanged into the SetProgress command.
     */
    fun setValue(value: Float, addStack: Boolean = false) {
        this@EPProportionsViewModel.value = value

        viewModelScope.launch {
            valueChannel.send(ProportionCommand.SetProgress(value, addStack))
        }
    }

    /**
     * distinctUntilChanged makes this emit only when this item's selected status flips, not on
     * every selection change.
     */
    fun isSelectedFlow(item: EPProportions): Flow<Boolean> = selectedItemState.map {
        it == item
    }.distinctUntilChanged()

    /**
     * Eagerly starts collecting at construction, so the value stays current without subscribers;
     * it reads false until the first mapping runs.
     */
    val longLegState: StateFlow<Boolean> = selectedItemState.map {
        it.isLongLeg
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val _longLegMode = MutableStateFlow(EPProportionsLongLegMode.None)
    private val longLegModeState = _longLegMode.asStateFlow()
    val longLegModeValue get() = longLegModeState.value

    fun setMode(mode: EPProportionsLongLegMode) {
        _longLegMode.value = mode
        resetValue()

        viewModelScope.launch {
            action.send(ProportionCommand.SetLongLegMode(mode))
        }
    }

    /** The slider's last value. */
    fun currentValue(): Float = value

    /** The touch guide is hidden while the user drags on the preview. */
    fun setGuideVisible(visible: Boolean) = setDragging(!visible)

    /** The undo/redo controls hide while a drag is going on. */
    fun hideControlsFlow(): StateFlow<Boolean> = isDragging
}
