/*
 * Wraps a Short that is read as unsigned, from 0 to 65535.
 */
package unnamed

@JvmInline
value class UShortValue internal constructor(val data: Short) : Comparable<UShortValue> {
    // Compared as unsigned 16-bit values.
    override fun compareTo(other: UShortValue): Int =
        (data.toInt() and 0xFFFF).compareTo(other.data.toInt() and 0xFFFF)

    /**
     * For example, data -1 prints "65535".
     */
    override fun toString(): String = (data.toInt() and 0xFFFF).toString()

    companion object
}
