/*
 * Char buffer seeded with an existing array whose whole length counts as written. append stores
 * after the written chars, and getValue returns a copy trimmed to the written length.
 */
package unnamed

/**
 * A buffer that grows automatically as data is written to it.
 */
internal class GrowableCharBuffer(bufferWithData: CharArray) : BufferBase() {
    private var buffer: CharArray = bufferWithData
    private var size: Int = bufferWithData.size

    init {
        setCapacity(10)
    }

    override fun setCapacity(newCapacity: Int) {
        if (buffer.size < newCapacity) {
            // Grows to at least double the current length. For example, 8 slots asked to hold 10
            // become 16.
            buffer = buffer.copyOf(maxOf(newCapacity, buffer.size * 2))
        }
    }

    override val capacity: Int
        get() = size

    fun append(c: Char) {
        ensureCapacity()
        buffer[size++] = c
    }

    override fun getValue(): CharArray {
        return buffer.copyOf(size)
    }
}
