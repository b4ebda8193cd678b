/*
 * Holds a show-original boolean, and on each change both stores it and sends a
 * ShowOriginalImageCommand to the events flow. The two setter names do the same work.
 */
package com.linecorp.sodacam.android.ep.photo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linecorp.sodacam.android.ep.model.ImageCommand
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class EPOriginalImageViewModel : ViewModel() {
    /**
     * Unbuffered channel: send suspends until a collector takes the command, and receiveAsFlow
     * hands each command to only one collector.
     */
    private val eventChannel = Channel<ImageCommand>()
    val events = eventChannel.receiveAsFlow()

    private val showOriginalState = MutableStateFlow(false)
    private val showOriginalStateFlow = showOriginalState.asStateFlow()

    /** The AI hair screen's name for setShowOriginal. */
    fun showOriginal(show: Boolean) = setShowOriginal(show)

    fun setShowOriginal(show: Boolean) {
        // Repeated calls with the current value launch nothing, so no duplicate command is sent.
        if (showOriginalStateFlow.value != show) {
            viewModelScope.launch {
                showOriginalState.emit(show)
                // Sent after the state update, so a collector reacting to the command already sees
                // the new value.
                eventChannel.send(ImageCommand.ShowOriginalImageCommand(show))
            }
        }
    }
}
