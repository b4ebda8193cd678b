package unnamed

/**
 * Unsigned comparison and text for values held in signed Int/Long storage.
 */
object UnsignedUtils {
    fun uintCompare(v1: Int, v2: Int): Int = Integer.compareUnsigned(v1, v2)

    fun compare(v1: Long, v2: Long): Int = java.lang.Long.compareUnsigned(v1, v2)

    fun toUnsignedString(value: Long, radix: Int): String = java.lang.Long.toUnsignedString(value, radix)
}
