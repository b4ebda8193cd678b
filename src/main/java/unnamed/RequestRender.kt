package unnamed

/**
 * A render request hook handed to an edit menu (EditMenuBase): asks for the next frame to be
 * drawn.
 */
interface RequestRender {
    fun requestRender()
}
