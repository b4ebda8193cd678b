/*
 * Holds the remove tool's mode and brush scale as StateFlows and forwards user actions as
 * EditAction2 events on actionFlow. Generative AI request errors go to requestFlow instead. Each
 * setter updates its state at once, then sends the matching action from a coroutine in
 * viewModelScope, so callers never suspend.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.photo.tools.feature.remove.model.EPRemoveMode
import com.linecorp.sodacam.android.toneup.model.OnOff
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.EditAction2
import unnamed.GenerativeAiError
import unnamed.NetworkUtil
import unnamed.ToneUpConfigManager
import unnamed.UiState2
import unnamed.UnlockInfo

class EPRemoveViewModel : ViewModel() {

    companion object

    /**
     * A rendezvous channel: each send waits until a collector takes the event, and receiveAsFlow
     * hands each event to only one collector.
     */
    private val actionChannel = Channel<EditAction2>()
    val actionFlow: Flow<EditAction2> = actionChannel.receiveAsFlow()

    private val requestChannel = Channel<UiState2>()
    val requestFlow: Flow<UiState2> = requestChannel.receiveAsFlow()

    private val modeState = MutableStateFlow(EPRemoveMode.None)
    val modeFlow: StateFlow<EPRemoveMode> = modeState.asStateFlow()
    val mode: EPRemoveMode
        get() = modeFlow.value

    /**
     * Reads the remote on/off flag on first access and keeps that value afterwards.
     */
    private val generativeEnabled = lazy { isGenerativeFeatureOn() }

    private val uiState = MutableStateFlow(UnlockInfo.empty)
    private val uiStateFlow: StateFlow<UnlockInfo> = uiState.asStateFlow()

    /**
     * Starts collecting as soon as the ViewModel is created and holds false until the first
     * UnlockInfo is mapped.
     */
    private val generativeEnabledFlow = uiStateFlow
        .map { it.isUnlocked() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Starting brush scale until setBrushScale is called.
     */
    private val brushScaleState = MutableStateFlow(0.2f)
    val brushScaleFlow: StateFlow<Float> = brushScaleState.asStateFlow()
    val brushScale: StateFlow<Float>
        get() = brushScaleFlow

    private fun isGenerativeFeatureOn(): Boolean =
        ToneUpConfigManager.configModel.getGenerativeAiOnOff() == OnOff.ON

    fun setMode(mode: EPRemoveMode) {
        modeState.value = mode
        viewModelScope.launch {
            actionChannel.send(EditAction2.SetRemoveMode(mode))
        }
    }

    fun cancelGenerativeAi() {
        viewModelScope.launch {
            actionChannel.send(EditAction2.CancelGenerativeAi)
        }
    }

    fun requestGenerativeAi() {
        // When offline, the error goes to requestFlow and no GenerativeAi action is sent.
        if (!NetworkUtil.isNetworkAvailable()) {
            viewModelScope.launch {
                requestChannel.send(UiState2.RequestGenerativeAi(GenerativeAiError.NETWORK_UNAVAILABLE))
            }
            return
        } else {
            viewModelScope.launch {
                actionChannel.send(EditAction2.GenerativeAi)
            }
        }
    }

    fun setBrushScale(scale: Float) {
        brushScaleState.value = scale
        viewModelScope.launch {
            actionChannel.send(EditAction2.SetBrushScale(scale))
        }
    }
}
