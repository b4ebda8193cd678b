package unnamed

class IntArrayBuilder(bufferWithData: IntArray) : BufferBase() {
    private var buffer = bufferWithData

    override var size: Int = bufferWithData.size
        private set

    init {
        setCapacity(10)
    }

    override fun setCapacity(capacity: Int) {
        // Grows to at least double the current buffer; e.g. a buffer of 10 asked for 11 becomes
        // 20.
        val capacityToAlloc = capacity.coerceAtLeast(2 * buffer.size)
        if (buffer.size < capacity) {
            buffer = buffer.copyOf(capacityToAlloc)
        }
    }

    /**
     * Returns a copy trimmed to size, so later adds do not change it.
     */
    override val value: IntArray
        get() = buffer.copyOf(size)

    fun add(value: Int) {
        setCapacity()

        buffer[size++] = value
    }

}
