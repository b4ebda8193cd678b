/*
 * Applies one render event by calling its render with the fragment's controller, leaving what
 * changes to the event.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair

import com.linecorp.sodacam.android.ep.photo.portrait.feature.aihair.model.EPAiHairRenderEvent

internal suspend fun renderEventAction(
    event: EPAiHairRenderEvent,
    fragment: EPAiHairFragment
) {
    event.render(fragment.controller)
}
