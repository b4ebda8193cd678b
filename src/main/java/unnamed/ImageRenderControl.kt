package unnamed

/**
 * Starts and stops the image editor's continuous rendering, for animated content.
 */
interface ImageRenderControl {
    fun startAnimation()
    fun stopAnimation()
}
