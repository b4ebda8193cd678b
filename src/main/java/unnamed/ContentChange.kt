package unnamed

/**
 * A change of the 3D reshape screen's menu content: Selected is sent when a value is set on an
 * entry, which also selects it.
 */
sealed class ContentChange {
    data class Selected(val item: ReshapeQuery) : ContentChange()
}
