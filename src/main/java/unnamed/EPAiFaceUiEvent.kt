package unnamed

/**
 * One-shot UI messages from EPAiFaceViewModel to its fragment (sent on its message channel,
 * handled by UiEventCollector).
 */
interface EPAiFaceUiEvent {
    object ScrollEvent : EPAiFaceUiEvent

    class ErrorEvent(val error: ErrorInfo) : EPAiFaceUiEvent

    object RetryEvent : EPAiFaceUiEvent

    class SelectionEvent(val selected: Boolean) : EPAiFaceUiEvent

    object SubscriptionEvent : EPAiFaceUiEvent

    class ItemEvent(val item: AiFaceItem, val value: Int) : EPAiFaceUiEvent
}
