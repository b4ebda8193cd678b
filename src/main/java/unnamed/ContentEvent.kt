package unnamed

/**
 * A change of the skin retouch screen's content: Item is sent when a strength is set on an item
 * (for example from a deep link), which also selects it.
 */
sealed class ContentEvent {
    data class Item(val item: SkinRetouchItem) : ContentEvent()
}
