package unnamed

/**
 * A fragment that may hold its own back stack: the host asks it before popping.
 */
interface BackHandler {
    fun hasNestedBackStack(): Boolean

    fun isNestedBackStackNonEmpty(): Boolean
}
