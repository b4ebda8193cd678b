/*
 * Brush-scale changes update a StateFlow at once and are also queued as EditAction2.SetBrushScale
 * events for whoever collects actionFlow. Unlock state is mapped from a UnlockInfo flow that
 * starts at UnlockInfo.empty.
 */
package com.linecorp.sodacam.android.ep.photo.tools.feature.remove

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.EditAction2
import unnamed.UnlockInfo

/**
 * 로컬 remove 도구의 브러시 크기와 잠금 상태를 관리하고, 변경을 action flow 로 내보내는 VM.
 */
@StabilityInferred(parameters = 0)
class EPRemoveOnlyLocalViewModel : ViewModel() {

    /**
     * A default Channel is rendezvous, so each send waits for a receiver, and receiveAsFlow hands
     * every action to just one collector.
     */
    private val actionChannel = Channel<EditAction2>()
    val actionFlow = actionChannel.receiveAsFlow()

    private val _uiState = MutableStateFlow(UnlockInfo.empty)
    private val uiState = _uiState.asStateFlow()

    /**
     * Eager sharing keeps this current from creation; it reads false until the first mapped value
     * arrives.
     */
    private val unlocked = uiState.map { it.isUnlocked() }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    /**
     * Starts at 0.2 until setBrushScale is first called.
     */
    private val _brushScale = MutableStateFlow(0.2f)
    val brushScale = _brushScale.asStateFlow()

    fun setBrushScale(value: Float) {
        _brushScale.value = value
        // Launched because the send suspends until collected; the state above is already updated
        // regardless.
        viewModelScope.launch { actionChannel.send(EditAction2.SetBrushScale(value)) }
    }

    companion object
}
