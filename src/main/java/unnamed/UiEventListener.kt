package unnamed

/**
 * A screen's listener for the render engine's UI events; it is handed to the renderer as its
 * ResultCallback2, whose events arrive here as onUiEvent.
 */
interface UiEventListener : ResultCallback2 {

    fun onUiEvent(uiEvent: UiEvent)

    override fun onEvent(uiEvent: UiEvent) = onUiEvent(uiEvent)
}
