package unnamed

/**
 * Told by the glass (magnifier) texture view each time it has drawn a frame.
 */
fun interface RenderListener {
    fun onRendered()
}
