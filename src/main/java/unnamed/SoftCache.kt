/*
 * Lazily holds one value behind a soft reference. The factory runs again whenever the reference
 * has been cleared or holds null.
 */
package unnamed

import java.lang.ref.SoftReference

internal class SoftCache {
    @JvmField
    @Volatile
    var reference: SoftReference<Any?> = SoftReference(null)

    @Synchronized
    fun getOrCreate(factory: () -> Any?): Any? {
        val current = reference.get()
        if (current != null) {
            return current
        }

        val created = factory()
        reference = SoftReference(created)
        return created
    }
}
