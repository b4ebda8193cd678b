/*
 * Wraps a Long whose bits are treated as an unsigned number for ordering and text. compareTo and
 * toString delegate to UnsignedUtils, while equality and hashing use the raw Long, so instances
 * with equal bits are equal and hash alike.
 */
package unnamed

class UnsignedLong private constructor(val value: Long) : Comparable<UnsignedLong> {
  
  override fun compareTo(other: UnsignedLong): Int {
    return UnsignedUtils.compare(value, other.value)
  }

  override fun equals(obj: Any?): Boolean {
    return equalsValue(value, obj)
  }

  override fun hashCode(): Int {
    return hashValue(value)
  }

  override fun toString(): String {
    return toText(value)
  }

  companion object {
    
    fun of(value: Long): UnsignedLong {
      return UnsignedLong(value)
    }

    /**
     * Returns its argument unchanged.
     */
    fun constructor_impl(value: Long) = value

    fun equalsValue(
      leftValue: Long,
      other: Any?
    ): Boolean {
      // Returns false for anything that is not an UnsignedLong, including a plain Long with the
      // same bits.
      if (other !is UnsignedLong) {
        return false
      }
      return leftValue == other.value
    }

    fun isSameValue(left: Long, right: Long): Boolean {
      return left == right
    }

    fun hashValue(value: Long): Int = value.hashCode()

    fun toText(value: Long): String {
      // Delegates the rendering in base 10 to UnsignedUtils.
      return UnsignedUtils.toUnsignedString(value, 10)
    }
  }
}
