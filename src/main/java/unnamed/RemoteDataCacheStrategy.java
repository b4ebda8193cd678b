package unnamed;

class RemoteDataCacheStrategy extends bb {
    RemoteDataCacheStrategy() {
    }

    @Override
    public boolean isDataCacheable(ga dataSource) {
        // Only remote data goes into the data cache.
        return dataSource == ga.REMOTE;
    }

    @Override
    public boolean isResourceCacheable(boolean isFromAlternateCacheKey, ga dataSource, ia encodeStrategy) {
        // Transformed resources are cached when they come from local data, or from the data disk
        // cache only under an alternate key.
        return (isFromAlternateCacheKey && dataSource == ga.DATA_DISK_CACHE || dataSource == ga.LOCAL) && encodeStrategy == ia.TRANSFORMED;
    }

    @Override
    public boolean handlesSourceData() {
        return true;
    }

    @Override
    public boolean handlesTransformedData() {
        return true;
    }
}
