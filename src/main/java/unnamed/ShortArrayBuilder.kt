/*
 * Collects UShort values in a growable array that starts with the given data. position counts the
 * used slots, and getValue returns a copy trimmed to them.
 */
package unnamed

@OptIn(ExperimentalUnsignedTypes::class)
class ShortArrayBuilder(bufferWithData: UShortArray) : BufferBase<UShortArray>() {
    private var data: UShortArray = bufferWithData
    override var position: Int = bufferWithData.size
        private set

    init {
        ensureCapacity(10)
    }

    override fun getValue(): UShortArray = data.copyOf(position)

    override fun ensureCapacity(requiredCapacity: Int) {
        if (data.size < requiredCapacity) {
            // Grows to at least double the current size. An empty start given ensureCapacity(10)
            // gets 10 slots, since 0 doubled is 0.
            data = data.copyOf(requiredCapacity.coerceAtLeast(data.size * 2))
        }
    }

    fun append(value: UShort) {
        ensureCapacity()
        this.data[position++] = value
    }
}
