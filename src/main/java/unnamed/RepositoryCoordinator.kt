/*
 * Holds a repository, a download listener, a concurrent cache and an item list, with no
 * operations.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

class RepositoryCoordinator(
    private val repository: Repository,

    private val eventListener: DownloadEventListener
) {
    private val cache = ConcurrentHashMap<Any, Any>()

    private var items: List<Any> = listOf()

}
