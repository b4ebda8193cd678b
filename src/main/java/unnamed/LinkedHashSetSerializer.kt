/*
 * Decodes into a LinkedHashSet that is itself returned as the Set, so input order is kept and
 * duplicates collapse. insert ignores its index and appends, and no capacity check is made. For
 * encoding, a LinkedHashSet is used as it is and any other set is copied.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Strategy to serialize [Set] as [LinkedHashSet].
 */
class LinkedHashSetSerializer<T>(eSerializer: DefaultProvider<T>) : AbstractCollectionSerializer<T, Set<T>, LinkedHashSet<T>>(eSerializer) {
    override val descriptor: SerialDescriptor = LinkedHashSetDescriptor(eSerializer.descriptor)

    override fun LinkedHashSet<T>.builderSize(): Int = size
    override fun LinkedHashSet<T>.toResult(): Set<T> = this
    override fun Set<T>.toBuilder(): LinkedHashSet<T> = this as? LinkedHashSet<T> ?: LinkedHashSet(this)
    override fun builder(): LinkedHashSet<T> = LinkedHashSet()

    override fun LinkedHashSet<T>.insert(index: Int, element: T) {
        add(element)
    }

    override fun LinkedHashSet<T>.checkCapacity(size: Int) {
        // do nothing
    }
}
