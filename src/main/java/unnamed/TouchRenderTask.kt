package unnamed

/**
 * Queued on the render thread after a touch event has reached the engine. Running it draws
 * nothing itself: the renderer's task drain counts every task that is not an InternalRunnable as
 * an external task, and that makes the next frame run the PRE scene pass, so the engine's answer
 * to the touch is drawn.
 */
class TouchRenderTask private constructor() : Runnable {
    override fun run() {}

    companion object {
        @JvmStatic
        fun create(): TouchRenderTask = TouchRenderTask()
    }
}
