/*
 * Each invocation sends one ResetSticker event, built without a callback, through the channel
 * returned by fragment.getEventChannelOf().
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashRenderEvent
import kotlinx.coroutines.CoroutineScope

/**
 * 隐藏进度时重置贴纸。
 */
private class HideProgressAction(private val fragment: EPAiFlashFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) =
        fragment.getEventChannelOf().send(EPAiFlashRenderEvent.ResetSticker())
}
