/*
 * Events for a panel: show it for a SkinRetouchItem, dismiss it, or reset it.
 */
package unnamed

sealed interface PanelEvent {
    data class Show(val item: SkinRetouchItem) : PanelEvent
    object Dismiss : PanelEvent
    object Reset : PanelEvent
}
