package unnamed

/**
 * The dots of a pager indicator that are currently highlighted, from first to last (inclusive).
 * Empty marks no range; a page change clears the range to it.
 */
data class DotRange(val first: Int, val last: Int) {
    companion object {
        val Empty = DotRange(-1, -1)
    }
}
