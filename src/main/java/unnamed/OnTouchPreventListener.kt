package unnamed

/**
 * Told when a SnowTouchPreventView holds back a touch.
 */
fun interface OnTouchPreventListener {
    fun onTouchPrevented()
}
