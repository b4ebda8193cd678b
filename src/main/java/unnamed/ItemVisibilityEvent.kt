/*
 * Events to show a given item, or to hide or dismiss it.
 */
package unnamed

sealed interface ItemVisibilityEvent {
    data class Show(
        val item: VisibilityItem
    ) : ItemVisibilityEvent

    object HideEvent : ItemVisibilityEvent
    object DismissEvent : ItemVisibilityEvent
}
