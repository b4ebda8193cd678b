package com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.model.EPLiquifyMode
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.DensityUtils
import unnamed.LiquifyAction
import unnamed.TooltipAction

class EPLiquifyViewModel : ViewModel() {
    companion object {
        var enabled = false

        /**
         * In mapScaleToBrushSize, scale 0 gives exactly min, 1 gives max, 0.5 lands midway.
         */
        val maxBrushSize = DensityUtils.dpToPx(140f)
        val minBrushSize = DensityUtils.dpToPx(22f)
    }

    /**
     * Capacity 0 makes a rendezvous channel: each send suspends until a collector takes it, and
     * each command reaches only one collector.
     */
    private val commands = Channel<LiquifyAction>(0)

    internal val commandFlow = commands.receiveAsFlow()

    private val modeChannel = Channel<TooltipAction>(0)

    val modeFlow = modeChannel.receiveAsFlow()

    private val modeState = MutableStateFlow(EPLiquifyMode.NONE)

    val mode = modeState.asStateFlow()

    private val brushSizeState = MutableStateFlow(0.2f)

    val brushSize = brushSizeState.asStateFlow()

    private val strengthState = MutableStateFlow(0.3f)

    val strength = strengthState.asStateFlow()

    val currentMode get() = mode.value


    // Linear interpolation from a 0..1 scale to the brush size range
    fun mapScaleToBrushSize(scale: Float) = minBrushSize + (maxBrushSize - minBrushSize) * scale

    fun undo() {
        viewModelScope.launch { commands.send(LiquifyAction.ClearAction()) }
    }

    fun redo() {
        viewModelScope.launch { commands.send(LiquifyAction.ResetAction()) }
    }

    fun setBrushSize(value: Float) {
        // State changes at once; the command waits for a collector.
        brushSizeState.value = value
        viewModelScope.launch { commands.send(LiquifyAction.SetBrushSize(value)) }
    }

    fun setMode(mode: EPLiquifyMode) {
        modeState.value = mode
        // Both sends run in one coroutine, so the mode command goes out only after the tooltip
        // action is received.
        viewModelScope.launch {
            modeChannel.send(TooltipAction.ShowTooltip(mode))
            commands.send(LiquifyAction.SetRestoreMode(mode))
        }
    }

    fun setStrength(value: Float) {
        strengthState.value = value
        viewModelScope.launch { commands.send(LiquifyAction.SetStrength(value)) }
    }
}
