package unnamed

/**
 * A one-off request from the 3D reshape view model to its screen: ScrollToItem scrolls the menu
 * list to the entry that a value was just set on.
 */
sealed class Reshape3DUiEvent {
    data class ScrollToItem(val item: ReshapeQuery) : Reshape3DUiEvent()
}
