package unnamed

/**
 * Takes the UI events the render engine's scripts and async commands send.
 */
interface ResultCallback2 {

    fun onEvent(uiEvent: UiEvent)
}
