package unnamed

/**
 * Told when a balloon has been dismissed.
 */
fun interface DismissListener {
    fun onDismiss()
}
