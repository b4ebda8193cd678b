/*
 * Collects ints into a growable array that starts with the given data and returns a copy trimmed
 * to the element count.
 */
package unnamed

class IntArrayBuilder(bufferWithData: IntArray) : BufferBase() {
    private var buffer = bufferWithData

    var size: Int = bufferWithData.size
        private set

    init {
        ensureCapacity(10)
    }

    override fun ensureCapacity(capacity: Int) {
        // Example: starting with 4 elements, init asks for 10 and allocates max(10, 8) = 10 slots,
        // and the 11th add grows the buffer to 20.
        val capacityToAlloc = capacity.coerceAtLeast(2 * buffer.size)
        if (buffer.size < capacity) {
            buffer = buffer.copyOf(capacityToAlloc)
        }
    }

    override fun getValue(): IntArray = buffer.copyOf(size)

    fun add(value: Int) {
        ensureCapacity(size + 1)

        buffer[size++] = value
    }

    /**
     * The element count, as the base's default ensureCapacity (capacity + 1) reads it.
     */
    override fun getCapacity(): Int = size
}
