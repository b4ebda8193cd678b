package unnamed

/**
 * A layout manager that can tell whether a position can be scrolled to.
 */
interface ScrollPositionChecker {
    fun canScrollToPosition(position: Int): Boolean
}
