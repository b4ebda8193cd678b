/*
 * Holds an SCP API client, an ETag store and a download-event listener.
 */
package unnamed


class EtagCachingApiClient constructor(
        private val apiClient: ScpApiClient,
        private val etagPreference: EtagStore,
        private val eventListener: DownloadEventListener
) {

}
