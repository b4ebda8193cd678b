package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import unnamed.SimpleEventListener

/**
 * Hands a screen's AI-process events (as its view model emits them) to the screen's listener:
 * showing, updating and hiding the progress.
 */
class SimpleEventHandler(private val listener: SimpleEventListener) {

    /** One AI-process event. */
    sealed interface Event {
        object ShowProgress : Event
        data class UpdateProgress(val progress: AsyncUpdateProgress) : Event
        data class HideProgress(val progress: AsyncHideProgress) : Event
    }

    fun handle(event: Event) {
        when (event) {
            Event.ShowProgress -> listener.onShowProgress()
            is Event.UpdateProgress -> listener.onUpdateProgress(event.progress)
            is Event.HideProgress -> listener.onHideProgress(event.progress)
        }
    }
}
