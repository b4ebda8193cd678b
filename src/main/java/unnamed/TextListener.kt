package unnamed

/**
 * Formats the loading text for a progress value; start and end are the range being animated.
 */
fun interface TextListener {
    fun format(start: Int, end: Int, progress: Int): String
}
