package unnamed

/**
 * Told when the retry button of a SnowRetryView is pressed.
 */
fun interface OnRetryListener {
    fun onRetry()
}
