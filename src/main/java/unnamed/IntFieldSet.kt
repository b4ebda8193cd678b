package unnamed

class IntFieldSet {

    /**
     * 필드가 할당되었는지 나타냅니다. 각 비트는 [values] 배열의 할당 여부를 나타냅니다.
     */
    private var flags: Int = 0

    /**
     * 값들이 저장되는 배열입니다.
     */
    private val values = IntArray(10)

    /**
     * 비트마스크를 사용하여 필드의 존재 여부를 판단합니다.
     *
     * @param fieldIndex 필드 인덱스
     * @return 필드 존재 여부
     */
    fun hasValue(fieldIndex: Int): Boolean {
        // There is no bounds check. On the JVM, shl uses only the low 5 bits of the shift, so
        // index 33 tests bit 1.
        return (flags and (0x1 shl fieldIndex)) != 0
    }

    /**
     * 특정 인덱스의 값을 반환합니다. (존재 여부 검사하지 않음)
     *
     * @param fieldIndex 필드 인덱스
     * @return 해당 인덱스의 값
     */
    fun getValue(fieldIndex: Int): Int {
        // An unset field returns 0 or an earlier value. An index outside 0..9 throws
        // ArrayIndexOutOfBoundsException.
        return values[fieldIndex]
    }

    /**
     * 1번 필드가 존재하면 값을 반환하고, 없으면 -1을 반환합니다.
     */
    fun getValue1(): Int {
        return if ((flags and (0x1 shl 1)) != 0) {
            values[1]
        } else {
            -1
        }
    }

    fun getValue4(): Int {
        return if ((flags and (0x1 shl 4)) != 0) {
            values[4]
        } else {
            // An absent field 4 reads as Int.MAX_VALUE.
            Int.MAX_VALUE
        }
    }


    fun getValue5OrDefault(default: Int): Int {
        return if ((flags and (0x1 shl 5)) != 0) {
            values[5]
        } else {
            default
        }
    }


    fun getValue7(): Int {
        return if ((flags and (0x1 shl 7)) != 0) {
            values[7]
        } else {
            // An absent field 7 reads as 65535.
            65535
        }
    }

    /**
     * 다른 객체에 할당된 필드 값을 복사합니다.
     */
    fun copyFrom(other: IntFieldSet) {
        // Copies only the fields set in other. Fields set here but absent in other keep their
        // current values.
        for (i in 0 until 10) {
            if (other.hasValue(i)) {
                setValue(i, other.getValue(i))
            }
        }
    }

    fun setValue(fieldIndex: Int, value: Int): IntFieldSet {
        // Indices outside 0..9 are ignored, leaving flags unchanged. No method clears a bit, so a
        // field stays set once assigned.
        if (fieldIndex in 0 until values.size) {
            flags = flags or (1 shl fieldIndex)
            values[fieldIndex] = value
        }
        return this
    }

    fun count(): Int {
        // For example, with fields 1 and 4 set, flags is 0b10010 and the count is 2.
        return Integer.bitCount(flags)
    }

    companion object {

    }

}
