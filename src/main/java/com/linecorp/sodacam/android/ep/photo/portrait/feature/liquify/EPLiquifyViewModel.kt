package com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.photo.portrait.feature.liquify.model.EPLiquifyMode
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncHideProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.AsyncUpdateProgress
import com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent.SimpleEventHandler
import unnamed.NetworkUtils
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

        // Whether liquify was applied in this edit session; EPActivity clears it on every start.
        private var applied = false
        private var bglockTooltipShown = false
        private var restoreTooltipShown = false

        fun setApplied(value: Boolean) {
            applied = value
        }

        fun isApplied() = applied

        /** The background-lock tooltip shows once per process (this and later liquify screens). */
        fun isBglockTooltipShown() = bglockTooltipShown

        fun setBglockTooltipShown(shown: Boolean) {
            bglockTooltipShown = shown
        }

        fun isRestoreTooltipShown() = restoreTooltipShown

        fun setRestoreTooltipShown(shown: Boolean) {
            restoreTooltipShown = shown
        }
    }

    /**
     * Capacity 0 makes a rendezvous channel: each send suspends until a collector takes it, and
     * each command reaches only one collector.
     */
    private val commands = Channel<LiquifyAction>(0)

    internal val commandFlow = commands.receiveAsFlow()

    /** The commands go to the edit session's liquify controller as they come. */
    init {
        viewModelScope.launch {
            commandFlow.collect { action -> EPLiquifyController.active?.let { action.apply(it) } }
        }
    }

    private val modeChannel = Channel<TooltipAction>(0)

    val modeFlow = modeChannel.receiveAsFlow()

    private val modeState = MutableStateFlow(EPLiquifyMode.NONE)

    val mode = modeState.asStateFlow()

    private val brushSizeState = MutableStateFlow(0.2f)

    val brushSize = brushSizeState.asStateFlow()

    private val strengthState = MutableStateFlow(0.3f)

    val strength = strengthState.asStateFlow()

    val currentMode get() = mode.value

    // The strength slider sets the strength of the current mode; each mode keeps its own.
    private val restoreIntensityState = MutableStateFlow(0.2f)
    private val liquifyIntensityState = MutableStateFlow(0.2f)

    fun restoreIntensity(): StateFlow<Float> = restoreIntensityState.asStateFlow()

    fun liquifyIntensity(): StateFlow<Float> = liquifyIntensityState.asStateFlow()

    /**
     * Background lock: the liquify brush leaves the background still, around the people an AI
     * process finds. Turning it on the first time runs that process; its progress comes as
     * simple events, and processState turns true once it has succeeded.
     */
    private val bglockOn = MutableStateFlow(false)
    private val processed = MutableStateFlow(false)
    private val simpleEvents = Channel<SimpleEventHandler.Event>(Channel.BUFFERED)
    private val toasts = Channel<Int>(Channel.BUFFERED)
    private val bgFixTooltipState = MutableStateFlow(false)

    fun simpleEvent(): Flow<SimpleEventHandler.Event> = simpleEvents.receiveAsFlow()

    /** String resources the screen shows as a short toast. */
    fun toastEvent(): Flow<Int> = toasts.receiveAsFlow()

    fun bglockState(): StateFlow<Boolean> = bglockOn.asStateFlow()

    fun isBglockOn(): Boolean = bglockOn.value

    /** The lock runs on the AI server, so it is offered while the device is online. */
    fun isBglockAvailable(): Boolean = NetworkUtils.isConnected()

    fun processState(): StateFlow<Boolean> = processed.asStateFlow()

    /** The "background fixed" tooltip shows while the lock is on and its process has succeeded. */
    fun bgFixTooltipVisible(): StateFlow<Boolean> = bgFixTooltipState.asStateFlow()

    fun setBglock(on: Boolean) {
        bglockOn.value = on
        bgFixTooltipState.value = on && processed.value
        viewModelScope.launch { commands.send(LiquifyAction.SetBackgroundLock(on)) }
        if (on && !processed.value) {
            viewModelScope.launch { simpleEvents.send(SimpleEventHandler.Event.ShowProgress) }
        }
    }

    /** The liquify controller's AI-process events (progress and end) go on to the screen. */
    fun onAiProgress(progress: AsyncUpdateProgress) {
        viewModelScope.launch { simpleEvents.send(SimpleEventHandler.Event.UpdateProgress(progress)) }
    }

    fun onAiHidden(progress: AsyncHideProgress) {
        viewModelScope.launch { simpleEvents.send(SimpleEventHandler.Event.HideProgress(progress)) }
    }

    /** The AI process ended: a success keeps the lock on, any other end turns it off. */
    fun onAiProcessFinished(success: Boolean) {
        processed.value = processed.value || success
        if (!success) {
            bglockOn.value = false
        }
        bgFixTooltipState.value = bglockOn.value && processed.value
    }

    fun cancelAiProcess() {
        viewModelScope.launch { commands.send(LiquifyAction.CancelBackgroundLock()) }
    }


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
        val saved = if (mode.isRestore) restoreIntensityState.value else liquifyIntensityState.value
        strengthState.value = saved
        // The sends run in one coroutine, so the mode command goes out only after the tooltip
        // action is received.
        viewModelScope.launch {
            modeChannel.send(TooltipAction.ShowTooltip(mode))
            commands.send(LiquifyAction.SetRestoreMode(mode))
            commands.send(LiquifyAction.SetStrength(saved))
        }
    }

    fun setStrength(value: Float) {
        strengthState.value = value
        if (currentMode.isRestore) restoreIntensityState.value = value else liquifyIntensityState.value = value
        viewModelScope.launch { commands.send(LiquifyAction.SetStrength(value)) }
    }
}
