/*
 * Reacts to an API error by first resetting the view model's AI face state, then sending the error
 * to the UI message channel and, tagged with the request ID, to the render channel.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface

import com.linecorp.sodacam.android.ep.photo.model.ApiError2
import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiface.model.EPAiFaceRenderEvent
import kotlinx.coroutines.CoroutineScope
import unnamed.EPAiFaceUiEvent

// 오류 핸들링
internal class HandleErrorAction(private val model: EPAiFaceViewModel, private val error: ApiError2, private val requestId: String) {
    suspend operator fun invoke(scope: CoroutineScope) {
        model.resetAiFace()
        model.messageChannel.send(EPAiFaceUiEvent.ErrorEvent(error))
        model.renderChannel.send(EPAiFaceRenderEvent.ErrorRenderEvent(requestId, error))
    }
}
