/*
 * Keeps an API client, ETag preference and event listener as constructor properties.
 */
package unnamed

class EtagSyncRepository(
    private val apiClient: ScpApiClient,
    private val etagPreference: EtagStore,
    private val eventListener: AssetEventListener
) : SyncRepository {
}
