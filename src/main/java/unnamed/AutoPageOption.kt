package unnamed

/**
 * How an auto-scrolling horizontal pager turns pages: the wait in milliseconds before each turn.
 */
data class AutoPageOption(val delay: Long)
