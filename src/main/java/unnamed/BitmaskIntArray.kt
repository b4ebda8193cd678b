/*
 * Stores up to ten ints by index and records in a bit mask which indices were set, so an unset
 * slot can be told apart from a stored zero.
 */
package unnamed

class BitmaskIntArray {

    private var mask = 0
    private val values = IntArray(10)

    fun getValue(index: Int) = values[index]

    /**
     * Like getFifth, getFourth and getSixthOrDefault, this tests the one mask bit for its index
     * (0x2 is bit 1, so index 1) and returns a fixed fallback when that slot was never put.
     */
    fun getSecond(): Int =
        if (mask and 0x2 != 0) {
            values[1]
        } else {
            -1
        }

    fun getFifth() =
        if (mask and 0x10 != 0) {
            values[4]
        } else {
            0xFFFF
        }

    fun getFourth() =
        if (mask and 0x8 != 0) {
            values[3]
        } else {
            0x7FFFFFFF
        }

    fun getSixthOrDefault(defaultValue: Int) =
        if (mask and 0x20 != 0) {
            values[5]
        } else {
            defaultValue
        }

    /**
     * Nothing in the class clears a bit, so once an index is put it stays reported as present.
     */
    fun has(index: Int): Boolean {
        return (mask and (1 shl index)) != 0
    }

    /**
     * 현재의 [BitmaskIntArray]에 주어진 배열의 값을 각각 합칩니다.
     *
     * @param other 현재 배열에 합쳐질 또 다른 배열
     */
    fun putAll(other: BitmaskIntArray) {
        // Copies only the slots set in other, so a value already held at an index that other never
        // set is kept, while other's set values overwrite.
        for (i in 0..9) {
            if (other.has(i)) put(i, other.getValue(i))
        }
    }

    fun put(index: Int, value: Int): BitmaskIntArray {
        // An out-of-range index is ignored instead of throwing, and this is still returned so
        // chained calls keep working.
        if (index < 0 || index >= values.size) {
            return this
        }
        mask = mask or (1 shl index)
        values[index] = value
        return this
    }

    /**
     * Counts distinct indices stored, not the capacity of ten; for example, putting index 2 twice
     * and index 5 once gives 2.
     */
    fun size(): Int = Integer.bitCount(mask)

    companion object
}
