/*
 * Holds an EventRepository and an AssetEventListener as constructor properties, with no behaviour
 * of its own.
 */
package unnamed

class EventSyncCoordinator(
    private val repository: EventRepository,
    private val eventListener: AssetEventListener
) {

}
