package unnamed

/**
 * An unsigned byte value.
 */
@JvmInline
public value class UByte @PublishedApi internal constructor(
    @PublishedApi
    internal val data: Byte,
) : Comparable<UByte> {

    // Compares both values as unsigned bytes
    override fun compareTo(other: UByte): Int =
        (data.toInt() and 0xFF).compareTo(other.data.toInt() and 0xFF)

    /**
     * Masking with 0xFF reads the byte as unsigned, so a stored -1 prints "255".
     */
    override fun toString(): String = (data.toInt() and 0xFF).toString()

    companion object
}
