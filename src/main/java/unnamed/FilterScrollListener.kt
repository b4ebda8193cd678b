package unnamed

/**
 * Listener for filter-list scrolling that the camera bottom layout holds; it reacts to scrolling
 * through its own RecyclerView listener, so nothing is declared here.
 */
interface FilterScrollListener
