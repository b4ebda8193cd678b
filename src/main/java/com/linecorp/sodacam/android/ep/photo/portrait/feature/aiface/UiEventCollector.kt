/*
 * Dispatches UI events to the fragment, one branch per event subtype. Reset, scroll and error
 * events call the matching fragment methods with the event's data. A retry event sets the diff
 * handler's state to false. A selection event either resets the progress view and gives it a range
 * of 0 to 99 with a step value of 10f, or hides the view when nothing is selected.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import kotlinx.coroutines.flow.FlowCollector
import unnamed.EPAiFaceUiEvent

class UiEventCollector(private val fragment: EPAiFaceFragment) : FlowCollector<EPAiFaceUiEvent> {

    override suspend fun emit(event: EPAiFaceUiEvent) {
        when (event) {
            is EPAiFaceUiEvent.ResetEvent -> {
                fragment.resetContent(event.position, event.content)
            }
            is EPAiFaceUiEvent.ScrollEvent -> {
                fragment.scrollToSelectedItem()
            }
            is EPAiFaceUiEvent.ErrorEvent -> {
                // Show error via fragment
                fragment.showError(event.error)
            }
            is EPAiFaceUiEvent.RetryEvent -> {
                fragment.diffUiHandler.updateState(false)
            }
            is EPAiFaceUiEvent.SelectionEvent -> {
                // Show/hide the progress view
                if (event.selected) {
                    // Show progress view
                    fragment.binding.progressView.reset()
                    fragment.binding.progressView.setRange(0, 99, 10f)
                } else {
                    fragment.binding.progressView.hide()
                }
            }
        }
    }
}
