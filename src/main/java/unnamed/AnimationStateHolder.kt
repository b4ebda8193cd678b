package unnamed

/**
 * Whether a screen animation is running. BaseActivity clears it when the screen pauses.
 */
object AnimationStateHolder {
    @Volatile
    private var running = false

    @JvmStatic
    fun setRunning(running: Boolean) {
        this.running = running
    }

    @JvmStatic
    fun setAnimating(animating: Boolean) {
        running = animating
    }

    @JvmStatic
    fun isAnimating(): Boolean = running
}
