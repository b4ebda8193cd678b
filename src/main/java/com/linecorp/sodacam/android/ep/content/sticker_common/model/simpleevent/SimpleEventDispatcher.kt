/*
 * Routes named engine events to typed listener callbacks: dispatch matches the event name, the
 * matching private handler parses the JSON argument into its model, and the listener receives that
 * model. The show-progress event is the exception, since it calls onClear without reading its
 * argument.
 */
package com.linecorp.sodacam.android.ep.content.sticker_common.model.simpleevent

import unnamed.SimpleEventListener

class SimpleEventDispatcher(private val listener: SimpleEventListener) {
    companion object

    fun dispatch(eventName: String, eventArg: String) {
        // Names not listed here are dropped silently, with no listener call.
        when (eventName) {
            "Async.HideProgress" -> hideProgress(eventArg)
            "Async.UpdateProgress" -> updateProgress(eventArg)
            "Async.ShowProgress" -> showProgress()
            "Async.SaveImage" -> saveImage(eventArg)
            "SimpleEventRequestManager" -> sendRequest(eventArg)
        }
    }

    /** An engine event as the controllers publish it: (event name, its JSON argument). */
    fun dispatch(event: Pair<String, String>) = dispatch(event.first, event.second)

    private fun hideProgress(eventArg: String) {
        val hideProgress = AsyncHideProgress.parse(eventArg)
        listener.onHideProgress(hideProgress)
    }

    private fun updateProgress(eventArg: String) {
        val updateProgress = AsyncUpdateProgress.parseOrEmpty(eventArg)
        listener.onUpdateProgress(updateProgress)
    }

    private fun showProgress() {
        listener.onClear()
    }

    private fun saveImage(eventArg: String) {
        val saveImageArg = AsyncSaveImageArg.parse(eventArg)
        listener.onSaveImage(saveImageArg)
    }

    /**
     * The request event is keyed by a manager name instead of an Async. prefix, but it is routed
     * the same way.
     */
    private fun sendRequest(eventArg: String) {
        val eventRequest = SimpleEventRequest.fromJsonOrDefault(eventArg)
        listener.onRequest(eventRequest)
    }
}
