package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairRenderEvent
import unnamed.AiHairBrushController

/** Runs one AI hair render event against the screen's controller (the event drives it). */
internal suspend fun AiHairBrushController.render(event: EPAiHairRenderEvent) = event.render(this)
