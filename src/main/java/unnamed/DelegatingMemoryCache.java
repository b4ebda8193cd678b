/*
 * Forwards put to the wrapped Cache and answers every other call with nothing: get gives null,
 * remove false, size zero, and trim and clear do nothing.
 */
package unnamed;

import java.util.Map;

public final class DelegatingMemoryCache implements EntryCache {
    private final Cache delegate;

    public DelegatingMemoryCache(Cache delegate) {
        this.delegate = delegate;
    }

    @Override
    public ImageCache.Value get(ImageCache.Key key) {
        return null;
    }

    @Override
    public void put(ImageCache.Key key, CanvasDrawable drawable, Map map, long size) {
        delegate.put(key, drawable, map, size);
    }

    @Override
    public void trimToSize(long size) {
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean remove(ImageCache.Key key) {
        return false;
    }

    @Override
    public long getSize() {
        return 0L;
    }
}
