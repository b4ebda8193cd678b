/*
 * Closed set of events: show a background-lock tooltip, scroll to a given EPBodyItem, or show a
 * tooltip for an EPBodyCountType.
 */
package unnamed

import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyCountType
import com.linecorp.sodacam.android.ep.photo.portrait.feature.body.model.EPBodyItem

sealed interface BodyEffectEvent {
    data object ShowBackgroundLockTooltip : BodyEffectEvent
    data class ScrollItem(val item: EPBodyItem) : BodyEffectEvent
    data class ShowBodyCountTooltip(val bodyCount: EPBodyCountType) : BodyEffectEvent
}
