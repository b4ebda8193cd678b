/*
 * Image cache contract: entries keyed by ImageCache.Key carry extras and a cost, and trimToSize
 * bounds the total.
 */
package unnamed;

import java.util.Map;

public interface LruImageCache {
    void put(ImageCache.Key key, CanvasDrawable value, Map extras, long cost);

    ImageCache.Value get(ImageCache.Key key);

    boolean remove(ImageCache.Key key);

    void clear();

    long getSize();

    void trimToSize(long size);
}
