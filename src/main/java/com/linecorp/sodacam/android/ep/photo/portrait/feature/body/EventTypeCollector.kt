/*
 * Routes each one-off body effect event to the fragment. A scroll event resubmits the item list
 * focused on its item, and the two tooltip events show the body-count or background-lock tooltip.
 */
package com.linecorp.sodacam.android.ep.photo.portrait.feature.body

import kotlinx.coroutines.flow.FlowCollector
import unnamed.BodyEffectEvent

class EventTypeCollector(private val fragment: EPBodyFragment) :
    FlowCollector<BodyEffectEvent> {
    override suspend fun emit(value: BodyEffectEvent) {
        when (value) {
            is BodyEffectEvent.ScrollItem -> {
                fragment.submitItemList(value.item)
            }

            is BodyEffectEvent.ShowBodyCountTooltip -> {
                fragment.showCountTooltip(value.bodyCount)
            }

            is BodyEffectEvent.ShowBackgroundLockTooltip -> {
                fragment.showBglockTooltip()
            }
        }
    }
}
