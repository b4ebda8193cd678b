/*
 * Maps a triple of resource, data and transcode classes to a LoadPath. NULL_ENTRY records that a
 * triple was stored with no path, which differs from a triple never stored (get returns null).
 * Lookups reuse one spare key held in keyRef, while put always stores a freshly built key.
 */
package unnamed;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caches {@link LoadPath} instances by their three classes.
 */
public class MultiClassKeyCache {
    /**
     * Sentinel path over Object classes with one DecodePath that has no decoders. isNullEntry
     * matches it through equals.
     */
    private static final LoadPath NULL_ENTRY = new LoadPath(
            Object.class,
            Object.class,
            Object.class,
            Collections.singletonList(
                    new DecodePath(
                            Object.class,
                            Object.class,
                            Object.class,
                            Collections.emptyList(),
                            new UnitTranscoder(),
                            null
                    )
            ),
            null
    );

    private final ArrayMap cache = new ArrayMap<>();
    /**
     * Holds at most one spare key. getAndSet(null) gives it to a single caller, and any concurrent
     * caller builds its own.
     */
    private final AtomicReference keyRef = new AtomicReference<>();

    private MultiClassKey getKey(Class resourceClass, Class dataClass, Class transcodeClass) {
        MultiClassKey key = (MultiClassKey) keyRef.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(resourceClass, dataClass, transcodeClass);
        return key;
    }

    public LoadPath get(Class resourceClass, Class dataClass, Class transcodeClass) {
        LoadPath result;
        MultiClassKey key = getKey(resourceClass, dataClass, transcodeClass);
        synchronized (cache) {
            result = (LoadPath) cache.get(key);
        }
        // The key goes back to the pool only after the lookup ends. get never inserts it into the
        // map, so mutating it in a later getKey cannot change a stored entry.
        keyRef.set(key);

        return result;
    }


    public boolean isNullEntry(LoadPath entry) {
        return NULL_ENTRY.equals(entry);
    }

    public void put(
            Class resourceClass,
            Class dataClass,
            Class transcodeClass,
            LoadPath o
    ) {
        synchronized (cache) {
            // Stores a fresh key because the pooled one is reset on every lookup. A null path is
            // stored as NULL_ENTRY, so get then returns the sentinel instead of null.
            cache.put(
                    new MultiClassKey(resourceClass, dataClass, transcodeClass),
                    o == null ? MultiClassKeyCache.NULL_ENTRY : o
            );
        }
    }

}
