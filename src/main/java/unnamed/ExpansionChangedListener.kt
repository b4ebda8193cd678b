package unnamed

/**
 * Told by ExpansionView each time the user finishes changing the expansion (a drag ends, a mode
 * animation completes), with the rects of that moment.
 */
fun interface ExpansionChangedListener {
    fun onExpansionChanged(info: ExpansionInfo)
}
