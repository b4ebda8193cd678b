/*
 * Collects booleans by appending into a growing array. The given array's elements count as already
 * written, init reserves room for at least 10, and getValue returns a copy trimmed to the written
 * count.
 */
package unnamed

internal class BooleanArrayBuilder(
    bufferWithData: BooleanArray,
) : BufferBase() {
    private var buffer = bufferWithData

    var position: Int = bufferWithData.size
        private set

    override fun getCapacity(): Int = position

    override fun ensureCapacity(newCapacity: Int) {
        if (buffer.size < newCapacity) {
            // Grows to at least double the current size; e.g. a full 10-slot buffer needing 11
            // becomes 20.
            buffer = buffer.copyOf(newCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    fun append(value: Boolean) {
        ensureCapacity(position + 1)
        buffer[position++] = value
    }

    override fun getValue(): BooleanArray = buffer.copyOf(position)

    init {
        ensureCapacity(10)
    }
}
