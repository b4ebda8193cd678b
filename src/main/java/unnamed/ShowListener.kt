package unnamed

/**
 * Told when a balloon or panel has been shown.
 */
fun interface ShowListener {
    fun onShown()
}
