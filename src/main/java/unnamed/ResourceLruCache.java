/*
 * Size-bounded cache of Resource values keyed by CacheKey. Each entry's size is taken from
 * Resource.getSize, and a null entry uses the superclass size. Evictions that carry a non-null
 * resource are reported to a single listener; addListener replaces any earlier listener rather
 * than adding one.
 */
package unnamed;

public class ResourceLruCache extends SizeBoundedCache implements PlayerController {

    private StateListener listener;

    public ResourceLruCache(long maxSize) {
        super(maxSize);
    }

    @Override
    public void setMode(int mode) {
        // Levels traced: 40 or more evicts everything. 15 and any value from 20 to 39 trim to half
        // the maximum size, e.g. a maximum of 100 trims to 50. All other values below 20 leave the
        // cache unchanged.
        if (mode >= 40) {
            evictAll(); // evict all
            return;
        }
        if (mode < 20 && mode != 15) {
            return;
        }
        trimToSize(getMaxSize() / 2L); //evict half of the cache
    }

    @Override
    public Resource updateState(CacheKey key, Resource resource) {
        return (Resource) super.put(key, resource);
    }

    @Override
    public Resource getState(CacheKey key) {
        return (Resource) super.get(key);
    }

    @Override
    public void addListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getSize(Object object) {
        return getResourceSize((Resource) object);
    }

    @Override
    protected void onItemEvicted(Object key, Object object) {
        notifyResourceEvicted((CacheKey) key, (Resource) object);
    }

    protected int getResourceSize(Resource resource) {
        if (resource == null) {
            return super.getSize(null);
        }
        return resource.getSize();
    }

    protected void notifyResourceEvicted(CacheKey key, Resource resource) {
        if (listener != null && resource != null) {
            listener.onStateChanged(resource);
        }
    }
}
