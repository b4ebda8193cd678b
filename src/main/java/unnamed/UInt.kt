/*
 * Wraps an Int whose bits are read as unsigned, for ordering and printing.
 */
package unnamed

/**
 * An unsigned 32-bit integer.
 */
@JvmInline
value class UInt @PublishedApi internal constructor(private val data: Int) : Comparable<UInt> {

    companion object {
    }

    override fun compareTo(other: UInt): Int = UnsignedUtils.uintCompare(data, other.data)

    /**
     * Masking drops sign extension, so stored -1 prints 4294967295.
     */
    override fun toString(): String = (data.toLong() and 0xFFFFFFFFL).toString()
}
