/*
 * Caches RuntimeModuleData per class loader behind weak references, so the cache does not keep
 * entries alive. getModuleData returns a live cached value, or creates one and publishes it with
 * putIfAbsent, retrying when it finds entries that have been cleared.
 */
@file:JvmName("ModuleDataCache")

package unnamed

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.lang.ref.WeakReference
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.RuntimeModuleData
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.getSafeClassLoader

private val CACHE: ConcurrentMap<ClassLoaderKey, WeakReference<RuntimeModuleData>> = ConcurrentHashMap()

fun Class<*>.getModuleData(): RuntimeModuleData {
    val classLoader = getSafeClassLoader()
    val key = ClassLoaderKey(classLoader)
    val ref = CACHE.get(key)
    if (ref != null) {
        val cached = ref.get()
        if (cached != null) {
            return cached
        }
        // The two-argument remove drops the stale entry only if it is still mapped to this ref, so
        // it leaves alone a value another thread just stored.
        CACHE.remove(key, ref)
    }
    val result = RuntimeModuleData.create(classLoader)
    try {
        while (true) {
            // If another thread published first and its value is still alive, that value is
            // returned; if its referent was already collected, the stale entry is removed and the
            // loop tries again.
            val raceCondition = CACHE.putIfAbsent(key, WeakReference(result))
            if (raceCondition == null) {
                return result
            }
            val cached = raceCondition.get()
            if (cached != null) {
                return cached
            }
            CACHE.remove(key, raceCondition)
        }
    } finally {
        // Runs on every exit, including the returns from inside the loop.
        key.setStrongRef(null)
    }
}
