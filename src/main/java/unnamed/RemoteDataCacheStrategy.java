/*
 * Glide disk cache policy that stores raw data only when it was fetched remotely, stores
 * transformed resources built from local or disk-cached data, and decodes from both caches.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

class RemoteDataCacheStrategy extends DiskCacheStrategy {
    RemoteDataCacheStrategy() {
    }

    @Override
    public boolean isDataCacheable(DataSource dataSource) {
        return dataSource == DataSource.REMOTE;
    }

    /**
     * && binds before ||, so this reads (alternate key and DATA_DISK_CACHE, or LOCAL) and
     * TRANSFORMED; for example LOCAL with TRANSFORMED gives true, while DATA_DISK_CACHE without an
     * alternate key gives false.
     */
    @Override
    public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
        return (isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE || dataSource == DataSource.LOCAL) && encodeStrategy == EncodeStrategy.TRANSFORMED;
    }

    @Override
    public boolean decodeCachedData() {
        return true;
    }

    @Override
    public boolean decodeCachedResource() {
        return true;
    }
}
