/*
 * Entry set whose contains is final and delegates to containsEntry, so subclasses define
 * membership only there; remove just forwards to the parent.
 */
package unnamed

@Suppress("RedundantOverride", "unused")
internal abstract class EntrySetBase : MutableSetBase<Map.Entry<*, *>>() {
    abstract fun containsEntry(element: Map.Entry<*, *>): Boolean

    final override operator fun contains(element: Map.Entry<*, *>): Boolean {
        return containsEntry(element)
    }

    override fun remove(element: Map.Entry<*, *>): Boolean {
        return super.remove(element)
    }
}
