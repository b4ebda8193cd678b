package unnamed

/**
 * Told when the engine's preview animation starts (release) and ends (reset).
 */
interface PreviewAnimationCallback {
    fun release()

    fun reset()
}
