/*
 * Immutable pair of a scroll position and offset, compared by value.
 */
package unnamed

data class ScrollInfo(val position: Int, val offset: Int) {
    companion object {
        private val EMPTY = ScrollInfo(0, 0)
    }
}
