/*
 * Holds a remote and a local source, two mappers and a download listener, along with per-instance
 * key sets and an entity cache.
 */
package unnamed

/**
 * @see ScpRepository
 */
class ScpRepositoryImpl(
    private val remoteDataSource: EtagEventRepository,
    private val localDataSource: ContextRepository,
    private val mapper: AssetEntityMapper,
    private val remoteMapper: RemoteAssetMapper,
    private val eventListener: DownloadEventListener
) : ScpRepository {
    private val pendingKeys = HashSet<String>()
    private val failedKeys = HashSet<String>()
    /**
     * Values can be null, so a key mapped to null differs from an absent key.
     */
    private val itemCache = HashMap<String, ScpAssetEntity?>()
    private val selectedKeys = HashSet<String>()
    private val observedKeys = HashSet<String>()

}
