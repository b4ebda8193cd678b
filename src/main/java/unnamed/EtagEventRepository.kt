/*
 * Implements EventRepository, holding an API client, an etag store and a download event listener.
 */
package unnamed

class EtagEventRepository(private val apiClient: ScpApiClient, private val etagPreference: EtagStore, private val eventListener: DownloadEventListener) : EventRepository
