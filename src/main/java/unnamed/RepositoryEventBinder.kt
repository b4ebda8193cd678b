/*
 * Holds an EventRepository2 together with a DownloadEventListener, and declares no behavior of its
 * own.
 */
package unnamed

class RepositoryEventBinder(
    private val repository: EventRepository2,
    private val eventListener: DownloadEventListener
)
