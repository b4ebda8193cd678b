/*
 * Serializes maps with kotlinx.serialization and decodes them into a LinkedHashMap, so decoded
 * entries keep their encoded order; the base map serializer does the work through these builder
 * and iteration hooks.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.KSerializer as vq6

class LinkedHashMapSerializer<K, V>(
        kSerializer: vq6<K>,
        vSerializer: vq6<V>
) : AbstractMapSerializer<K, V, Map<K, V>, LinkedHashMap<K, V>>(kSerializer, vSerializer) {
    override val descriptor: SerialDescriptor = LinkedHashMapDescriptor(kSerializer.descriptor, vSerializer.descriptor)

    override fun builder(): LinkedHashMap<K, V> = LinkedHashMap()

    /**
     * Counts keys and values as separate elements, so a map of 3 entries reports 6.
     */
    override fun LinkedHashMap<K, V>.builderSize(): Int = size * 2

    /**
     * Left empty, so a LinkedHashMap is never presized once created.
     */
    override fun LinkedHashMap<K, V>.reserveCapacity(size: Int) {}

    override fun Map<K, V>.entryIterator(): Iterator<Map.Entry<K, V>> = entries.iterator()

    override fun Map<K, V>.entryCount(): Int = size

    // reuses the map when it already is a LinkedHashMap
    override fun Map<K, V>.toBuilder(): LinkedHashMap<K, V> = (this as? LinkedHashMap<K, V>) ?: LinkedHashMap(this)

    override fun LinkedHashMap<K, V>.toResult(): Map<K, V> = this
}
