/*
 * Sends a ResetSticker event that carries a dismissal callback into the fragment's event channel.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashRenderEvent
import kotlinx.coroutines.CoroutineScope

/**
 * 点击事件：重置贴纸。
 */
private class OnClickEventAction(private val fragment: EPAiFlashFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) =
        fragment.getEventChannelOf().send(EPAiFlashRenderEvent.ResetSticker {
            // Dismissal runs only when the event's handler calls this lambda, not at send time.
            fragment.onDismissFeature()
        })
}
