package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model.EPAiFlashRenderEvent
import unnamed.AiHairBrushController

/**
 * Runs one event of the AI flash screen's render stream against its controller: render events
 * (from the view model or the screen's own channel) make their requests; anything else is not a
 * render event and is skipped.
 */
internal suspend fun AiHairBrushController.render(event: Any?) {
    if (event is EPAiFlashRenderEvent) {
        event.request(this)
    }
}
