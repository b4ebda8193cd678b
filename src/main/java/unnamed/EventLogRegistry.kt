/*
 * Wraps an EventLog with two lookup maps of events, one keyed by integer id and one by name.
 */
package unnamed

class EventLogRegistry(private val log: EventLog) {
    private val entriesById: MutableMap<Int, Event> = mutableMapOf()
    private val entriesByName: MutableMap<String, Event> = mutableMapOf()

    companion object
}
