/*
 * Collects ULong values in a growable array seeded with the given data, and hands them out as a
 * copy trimmed to the filled length.
 */
package unnamed

import kotlin.ULongArray

@OptIn(ExperimentalUnsignedTypes::class)
class LongArrayBuilder(bufferWithData: ULongArray) : BufferBase() {
    private var buffer: ULongArray
    private var size: Int
    override fun getValue(): Any = toArray()

    // ensures that internal buffer has at least [minCapacity] elements
    override fun ensureCapacity(minCapacity: Int) {
        // Grows to at least double, so a full 10-slot buffer asked for 11 becomes max(11, 20) = 20
        // slots.
        if (buffer.size < minCapacity) {
            buffer = buffer.copyOf(
                minCapacity.coerceAtLeast(
                    buffer.size * 2
                )
            )
        }
    }

    override fun getCapacity(): Int = size

    fun add(element: ULong) {
        ensureCapacity(capacity + 1)
        buffer[size++] = element
    }

    fun toArray(): ULongArray {
        return buffer.copyOf(capacity)
    }

    init {
        buffer = bufferWithData
        size = bufferWithData.size
        ensureCapacity(10)
    }
}
