/*
 * Thread-safe, insertion-ordered set of okhttp routes marked as failed; each method locks the
 * instance, and re-marking an existing route has no effect.
 */
package unnamed

import okhttp3.Route as l19

class RouteBlacklist() {

    /**
     * A set, so marking the same route twice still needs only one unmark to clear it.
     */
    private val failedRoutes = linkedSetOf<l19>()

    @Synchronized
    fun markFailedRoute(failedRoute: l19) {
        failedRoutes.add(failedRoute)
    }

    @Synchronized
    fun unmarkFailedRoute(route: l19) {
        failedRoutes.remove(route)
    }

    @Synchronized
    fun isFailedRoute(route: l19): Boolean {
        return failedRoutes.contains(route)
    }
}
