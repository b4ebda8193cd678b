/*
 * Caches a list of classes per pair of classes (a resource class and a data class) in an ArrayMap,
 * and put and get both synchronize on that map. get borrows one shared ClassPairKey from an
 * AtomicReference, refills it, looks it up and hands it back.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassPairCache {
    /**
     * Holds the spare lookup key; it is null while a get call is using it.
     */
    private final AtomicReference<ClassPairKey> cachedKey = new AtomicReference<>();
    private final ArrayMap<ClassPairKey, List<Class<?>>> cache = new ArrayMap<>();

    public void put(@NonNull Class<?> resourceClass, @NonNull Class<?> dataClass, @NonNull List<Class<?>> registeredClasses) {
        synchronized (this.cache) {
            this.cache.put(new ClassPairKey(resourceClass, dataClass), registeredClasses);
        }
    }

    @Nullable
    public List<Class<?>> get(@NonNull Class<?> resourceClass, @NonNull Class<?> dataClass) {
        // Reuse one lookup key instead of allocating a new one for every call.
        ClassPairKey key = this.cachedKey.getAndSet(null);
        if (key == null) {
            key = new ClassPairKey(resourceClass, dataClass);
        } else {
            key.set(resourceClass, dataClass);
        }

        List<Class<?>> result;
        synchronized (this.cache) {
            result = this.cache.get(key);
        }

        // The key is returned only after the lookup, so two calls never mutate the same key at
        // once.
        this.cachedKey.set(key);
        return result;
    }
}
