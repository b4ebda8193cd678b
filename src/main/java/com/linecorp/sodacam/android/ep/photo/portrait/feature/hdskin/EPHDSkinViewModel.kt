/*
 * Runs the HD skin enhancement for one photo and exposes its progress as flows. requestHDSkin
 * checks the network, sets LOADING and launches repository.processImage in viewModelScope. The
 * result goes to handleSuccess or handleError, which first set the state and then send a one-off
 * command or error event through a channel. The derived flows isSuccess and isModified are
 * recomputed from state and intensity and start eagerly, so their values are current even before
 * the UI collects them.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.linecorp.sodacam.android.ep.model.EPApiError
import com.linecorp.sodacam.android.ep.nclick.EPNClickEvent
import com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.data.EPHDSkinRepository
import com.linecorp.sodacam.android.ep.photo.portrait.feature.hdskin.model.EPHDSkinState
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.EPHDSkinRepositoryFactory
import unnamed.EditCommand
import unnamed.ErrorInfo as EnhanceErrorType
import unnamed.ErrorEvent
import unnamed.NetworkUtil
import unnamed.OperationResult
import unnamed.UnlockInfo

class EPHDSkinViewModel(private val repository: EPHDSkinRepository) : ViewModel() {

    /**
     * Holds the running processing coroutine so a new request or cancelRequest can cancel it.
     */
    private var requestJob: Job? = null

    /**
     * A default Channel is rendezvous: each send suspends until a collector receives it, and each
     * command reaches only one collector of eventFlow.
     */
    private val _eventChannel = Channel<EditCommand>()
    val eventFlow: Flow<EditCommand> = _eventChannel.receiveAsFlow()
    private fun handleSuccess(data: String) {
        // The state is set before the command is sent, so a collector that reads state already
        // sees SUCCESS.
        setState(EPHDSkinState.SUCCESS)
        viewModelScope.launch {
            _eventChannel.send(EditCommand.ApplyAiSkin(data))
        }
    }

    private val _errorChannel = Channel<ErrorEvent>()
    val errorFlow: Flow<ErrorEvent> = _errorChannel.receiveAsFlow()
    private fun handleError(error: EnhanceErrorType) {
        setState(EPHDSkinState.FAILED)
        viewModelScope.launch {
            _errorChannel.send(ErrorEvent.Failure(error))
        }
    }

    private val _state = MutableStateFlow(EPHDSkinState.NONE)
    val state: StateFlow<EPHDSkinState> = _state.asStateFlow()

    /**
     * Starts as false, matching the initial NONE state.
     */
    val isSuccess = state
        .map { it == EPHDSkinState.SUCCESS }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Starts at 0.5, so a successful request alone makes isModified true; calling setIntensity(0f)
     * afterwards turns it back to false.
     */
    private val _intensity = MutableStateFlow(0.5f)
    val intensity = _intensity.asStateFlow()

    private val _skinConfig = MutableStateFlow(UnlockInfo.empty)
    private val skinConfig = _skinConfig.asStateFlow()

    private val isEnabledFlow = skinConfig
        .map { it.isUnlocked() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val isModified = combine(
        state,
        intensity
    ) { state, intensity ->
        val result = state.isSuccess && intensity > 0
        result
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun setIntensity(value: Float) {
        _intensity.value = value
        viewModelScope.launch {
            // Intensity changes share the event channel with ApplyAiSkin, so the UI receives both
            // kinds of command in the order they were sent.
            _eventChannel.send(EditCommand.SetIntensity(value))
        }
    }

    fun requestHDSkin(originPath: String) {
        // When offline, the state goes straight to FAILED and no coroutine is launched.
        if (!NetworkUtil.isNetworkAvailable()) {
            handleError(EPApiError.NetworkConnectError)
            return
        }
        setState(EPHDSkinState.LOADING)
        // Only one request runs at a time; a new one replaces the previous.
        requestJob?.cancel()
        // If the previous job is cancelled while processImage is suspended, its result never
        // reaches handleSuccess or handleError.
        requestJob = viewModelScope.launch {
            when (val result = repository.processImage(originPath)) {
                is OperationResult.SuccessResult -> handleSuccess(result.data)
                is OperationResult.ErrorResult -> handleError(result.error)
            }
        }
    }

    fun setState(state: EPHDSkinState) {
        _state.value = state
    }

    /**
     * Reads the current state and intensity values once at the time of the call.
     */
    fun getNClickParams() = EPNClickEvent.HDSkin(
        state.value == EPHDSkinState.SUCCESS,
        intensity.value
    )

    fun cancelRequest() {
        // The state is left unchanged, so a request cancelled here stays in LOADING.
        requestJob?.cancel()
        requestJob = null
    }

    companion object {
        fun createFactory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                createViewModel(this)
            }
        }

        private fun createViewModel(
            extras: CreationExtras
        ): EPHDSkinViewModel {
            // Each new view model gets its own repository from a new factory.
            val factory = EPHDSkinRepositoryFactory()
            return EPHDSkinViewModel(factory.createRepository())
        }
    }
}
