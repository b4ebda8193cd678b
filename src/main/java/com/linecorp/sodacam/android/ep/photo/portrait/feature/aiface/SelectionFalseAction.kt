/*
 * Sends a selection event carrying false to the view model's message channel, which it obtains
 * through getMessageChannelOf.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import kotlinx.coroutines.CoroutineScope
import unnamed.EPAiFaceUiEvent

internal class SelectionFalseAction(private val model: EPAiFaceViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        model.getMessageChannelOf().send(EPAiFaceUiEvent.SelectionEvent(false))
    }
}
