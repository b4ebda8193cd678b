package unnamed

/**
 * The generative fill's canvas ratio and whether the view animates to it.
 */
data class RatioState(
    val ratio: Float,
    val runAnim: Boolean,
) {
    companion object {
        /** The original ratio (1), without animation. */
        val default = RatioState(1f, false)
    }
}
