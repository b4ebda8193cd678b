/*
 * Growable byte buffer that starts holding all of the given array's bytes; value returns a copy of
 * only the written bytes.
 */
package unnamed

import java.util.Arrays

class ByteBuilder(bufferWithData: ByteArray) :
    BufferBase() {
    private var buffer: ByteArray = bufferWithData
    private var size: Int = 0
    override fun ensureCapacity(newSize: Int) {
        val buffer = buffer
        if (buffer.size < newSize) {
            // Grows to the larger of newSize and double the current length, so a 4-byte array
            // asked to hold 5 becomes 8.
            this.buffer = Arrays.copyOf(buffer, newSize.coerceAtLeast(buffer.size * 2))
        }
    }

    override val capacity: Int
        get() = size

    fun append(value: Byte) {
        ensureCapacity()
        buffer[size++] = value
    }

    override val value: ByteArray
        get() = buffer.copyOf(size)

    init {
        size = bufferWithData.size
        ensureCapacity(10)
    }
}
