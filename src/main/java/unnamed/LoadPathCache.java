/*
 * Caches Glide load paths keyed by the triple of data, resource and transcode classes. get borrows
 * one shared lookup key through an AtomicReference, fills it in, reads the map and puts the key
 * back, so a lookup usually needs no new key. put stores a null path as the EMPTY_PATH
 * placeholder. A lookup can then tell "cached as having no path", which returns EMPTY_PATH, from
 * "never cached", which returns null; isEmptyPath checks for the former. All map access is
 * synchronized on the map itself.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

public class LoadPathCache {
    private static final LoadPath<?, ?, ?> EMPTY_PATH;
    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference();


    public boolean isEmptyPath(@Nullable LoadPath<?, ?, ?> loadPath) {
        return EMPTY_PATH.equals(loadPath);
    }

    @Nullable
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
        LoadPath loadPath;
        // Borrow the shared lookup key, or create one if another thread holds it
        MultiClassKey classPairKey = this.reusableKey.getAndSet(null);
        if (classPairKey == null){
            classPairKey = new MultiClassKey();
        }
        // Mutating the key in place is possible because getAndSet handed it to this thread alone;
        // any concurrent caller got null and made its own key.
        classPairKey.set(dataClass, resourceClass, transcodeClass);
        synchronized (this.cache) {
             loadPath= this.cache.get(classPairKey);
        }
        // If two threads each made a key, both put theirs back here and the last one stored is the
        // one kept.
        this.reusableKey.set(classPairKey);
        // Null here means the triple was never put; a triple put with a null path comes back as
        // EMPTY_PATH.
        return loadPath;
    }

    public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass, @Nullable LoadPath<?, ?, ?> loadPath) {
        synchronized (this.cache) {
            // Each stored entry gets a fresh key, because the shared lookup key is changed by
            // later calls to get and would corrupt the map if it were stored.
            this.cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), loadPath == null ? EMPTY_PATH : loadPath);
        }
    }

    static {
        // Placeholder stored for class combinations that have no load path
        EMPTY_PATH = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class,
                Object.class, Collections.emptyList(), new UnitTranscoder(), null)), null);
    }

}
