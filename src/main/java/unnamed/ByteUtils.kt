/*
 * Byte helpers for comparing array ranges, checking bounds, turning a size sentinel into a
 * ByteString or ByteArray size, reversing byte order in shorts, ints and longs, and writing bytes
 * and ints as hex text. They are companion functions that work independently of each other.
 */
package unnamed

import okio.Buffer as Buffer2
import okio.ByteString

abstract class ByteUtils {
    companion object {
        private val defaultCursor = Buffer2.UnsafeCursor()

        /**
         * Compares byteCount bytes starting at each offset and returns at the first mismatch.
         * Bounds are not checked, so an out-of-range offset throws from array access, and a
         * byteCount of 0 returns true.
         */
        fun rangeEquals(
            a: ByteArray,
            aOffset: Int,
            b: ByteArray,
            bOffset: Int,
            byteCount: Int
        ): Boolean {
            for (k in 0 until byteCount) {
                if (a[k + aOffset] != b[k + bOffset]) {
                    return false
                }
            }
            return true
        }

        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // OR-ing the two values lets one sign test catch either being negative, and size -
            // offset < byteCount avoids overflowing offset + byteCount. For example, size 10,
            // offset 4 and byteCount 7 throw because 6 < 7.
            if ((offset or byteCount) < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
            }
        }

        // Sentinel value meaning "use the whole size"
        private const val USE_SIZE = -1234567890
        /**
         * Callers pass this sentinel where a length is expected, and resolveSize turns it into the
         * receiver's full size.
         */
        val useSize: Int get() = USE_SIZE

        fun ByteString.resolveSize(i: Int): Int {
            if (i == USE_SIZE) {
                return this.size
            }
            return i
        }

        fun ByteArray.resolveSize(i: Int): Int {
            if (i == USE_SIZE) {
                return this.size
            }
            return i
        }

        /**
         * Swaps byte order, so 0x12345678 becomes 0x78563412; ushr keeps the top byte from
         * sign-extending.
         */
        fun reverseInt(i: Int): Int {
            return i and 0xff shl 24 or
                (i and -0x1000000 ushr 24) or
                (i and 0x00ff0000 ushr 8) or
                (i and 0x0000ff00 shl 8)
        }

        fun reverseLong(li: Long): Long {
            var l = li
            return (l and 0xffL shl 56) or
                (l and 0xff00L shl 40) or
                (l and 0xff0000L shl 24) or
                (l and 0xff000000L shl 8) or
                (l and 0xff00000000L ushr 8) or
                (l and 0xff0000000000L ushr 24) or
                (l and 0xff000000000000L ushr 40) or
                (l and -0x100000000000000L ushr 56)
        }

        fun reverseShort(s: Short): Short {
            val i = s.toInt()
            return (i and 0xff shl 8 or (i and 0xff00 ushr 8)).toShort()
        }

        /**
         * The mask removes the sign extension from toInt, so -1 gives a high and a low nibble of
         * 15 each.
         */
        fun Byte.byteToHex(): String {
            return charArrayOf(
                hexDigits[(this.toInt().shr(4)) and 0xf],
                hexDigits[this.toInt().and(0xf)]
            ).joinToString("")
        }

        fun Int.intToHex(): String {
            if (this == 0) return "0"
            val list = charArrayOf(
                hexDigits[this.shr(28).and( 0xf)],
                hexDigits[this.shr(24).and( 0xf)],
                hexDigits[this.shr(20).and( 0xf)],
                hexDigits[this.shr(16).and( 0xf)],
                hexDigits[this.shr(12).and( 0xf)],
                hexDigits[this.shr(8).and( 0xf)],
                hexDigits[this.shr(4).and( 0xf)],
                hexDigits[this.and( 0xf)]
            )
            // skip leading zero digits
            var firstIndex = 0
            while (firstIndex < 8 && list[firstIndex] == '0') {
                firstIndex++
            }
            return list.concatToString(firstIndex, 8)
        }
    }

}
