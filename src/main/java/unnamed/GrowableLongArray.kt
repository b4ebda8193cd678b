/*
 * Collects longs in a buffer that doubles when full. The size field counts the real entries, and
 * getValue returns a copy trimmed to them.
 */
package unnamed

internal class GrowableLongArray : BufferBase {

    private var buffer: LongArray
    private var size: Int

    constructor(bufferWithData: LongArray) : super() {
        this.buffer = bufferWithData
        this.size = bufferWithData.size
        ensureCapacity(10)
    }

    override fun ensureCapacity(minCapacity: Int) {
        // Growing a 10-slot buffer to hold 11 entries gives max(11, 20) = 20 slots.
        if (buffer.size < minCapacity) {
            buffer = buffer.copyOf(minCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    override fun getCapacity(): Int = size

    override fun getValue(): LongArray {
        return buffer.copyOf(getCapacity())
    }

    fun add(value: Long) {
        ensureCapacity(getCapacity() + 1)
        buffer[getCapacity()] = value
        size++
    }
}
