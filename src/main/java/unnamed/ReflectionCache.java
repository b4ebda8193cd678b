/*
 * Finds, or creates and publishes, the ReflectionData for a class's loader in a shared concurrent
 * map. Values are held weakly, so one may be collected and leave a stale reference behind, which
 * forClass removes before storing a new value.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;

public final class ReflectionCache {
    // One ReflectionData per class loader, held through weak references.
    private final static ConcurrentMap<ClassLoaderKey, WeakReference<ReflectionData>> cacheByLoader = new ConcurrentHashMap<ClassLoaderKey, WeakReference<ReflectionData>>();

    @NotNull
    public static final ReflectionData forClass(@NotNull Class<?> jClass) {
        ReflectionData result;

        final ClassLoader loader = ClassLoaders.classLoaderOf(jClass);
        // A new key is built on each call, so lookups depend on ClassLoaderKey's equals and
        // hashCode.
        final ClassLoaderKey key = new ClassLoaderKey(loader);
        final WeakReference<ReflectionData> ref = cacheByLoader.get(key);
        if (ref != null) {
            final ReflectionData value = ref.get();
            if (value != null) {
                return value;
            }

            // The two-argument remove drops the entry only while it still maps to this stale
            // reference, so a fresh entry stored by another thread is kept.
            cacheByLoader.remove(key, ref);
        }

        // Built outside the map, so it is thrown away if another thread publishes a live value
        // first.
        final ReflectionData newData = ReflectionData.create(loader);

        // Retry until either our entry is stored or a live entry from another thread is found.
        while(true) {
            // The local newData keeps a strong hold on the value, so the new weak reference cannot
            // be cleared before it is returned.
            final WeakReference<ReflectionData> existingRef = cacheByLoader.putIfAbsent(key, new WeakReference<>(newData));
            if (existingRef == null) {
                result = newData;
                break;
            }

            final ReflectionData existingValue = existingRef.get();
            if (existingValue != null) {
                result = existingValue;
                break;
            }

            // Clears only this dead reference, then loops to try storing again.
            cacheByLoader.remove(key, existingRef);
        }

        return result;
    }
}
