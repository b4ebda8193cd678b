package unnamed

internal class BooleanArrayBuilder(
    bufferWithData: BooleanArray,
) : BufferBase<BooleanArray>() {
    private var buffer = bufferWithData

    /**
     * Appends start after the supplied data, so existing values are kept.
     */
    override var position: Int = bufferWithData.size
        private set

    override fun resizeBuffer(newCapacity: Int) {
        if (buffer.size < newCapacity) {
            // Grows to at least double the old size, so most appends do not copy the array.
            buffer = buffer.copyOf(newCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    fun append(value: Boolean) {
        resizeBuffer()
        buffer[position++] = value
    }

    override fun build(): BooleanArray = buffer.copyOf(position)

    init {
        resizeBuffer(10)
    }
}
