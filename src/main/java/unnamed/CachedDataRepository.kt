/*
 * Implements EventRepository2 over an ETag-caching remote client, a database-backed local
 * repository, an entity mapper and a download listener, with an atomic flag that starts false.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean

class CachedDataRepository(
    private val remoteDataSource: EtagCachingApiClient,
    private val localDataSource: DbBackedRepository,
    private val mapper: AssetEntityMapper,
    private val eventListener: DownloadEventListener
) : EventRepository2 {
    private val initialized = AtomicBoolean(false)
}
