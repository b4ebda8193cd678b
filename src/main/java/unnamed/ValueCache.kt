/*
 * Wraps a private HashMap keyed and valued by Any, with an empty companion.
 */
package unnamed

import java.util.HashMap

class ValueCache {
    private val cache = HashMap<Any, Any>()

    companion object
}
