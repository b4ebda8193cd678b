package unnamed

/**
 * Told when a child screen of the studio asks to go back.
 */
interface BackListener {
    fun onBack()
}
