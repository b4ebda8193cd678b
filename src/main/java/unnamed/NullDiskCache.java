/*
 * A disk cache that keeps nothing: lookups always return null, and writes never call the writer.
 */
package unnamed;

import java.io.File;

public class NullDiskCache implements DiskCache {
    @Override
    public File getFile(CacheKey cacheKey) {
        return null;
    }

    @Override
    public void write(CacheKey cacheKey, DiskCache.Writer writer) {
    }
}
