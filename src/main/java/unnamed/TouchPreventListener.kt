package unnamed

/**
 * Hears when a touch-prevent view swallows a touch that starts outside its touchable views.
 */
fun interface TouchPreventListener {
    fun onTouchPrevented()
}
