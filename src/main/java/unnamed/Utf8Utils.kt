// ByteString.data is internal to okio.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import okio.Buffer as Buffer2
import okio.ByteString

/**
 * The character at index i is the lowercase hex digit for the value i, so index 10 gives 'a'.
 */
val hexDigits: CharArray = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

/**
 * Public entry point; returns exactly what validUtf8Length computes.
 */
fun charIndex(byteArray: ByteArray, codePointIndex: Int): Int {
    return validUtf8Length(byteArray, codePointIndex)
}

/**
 * Walks the UTF-8 code points of [byteArray] and returns how many UTF-16 chars come before the code point
 * at [codePointIndex], or all of them if the bytes end first. Returns -1 on malformed bytes, control
 * characters other than '\n' and '\r', or U+FFFD found before that code point.
 */
private fun validUtf8Length(byteArray: ByteArray, codePointIndex: Int): Int {
    // charCount holds UTF-16 units counted so far, codePoints holds code points decoded so far,
    // and index is the current byte position.
    var charCount = 0
    val length = byteArray.size
    var index = 0
    var codePoints = 0
    // Example: for the bytes 61 C3 A9 62 with codePointIndex 2, 'a' adds 1, the two-byte 'é' adds
    // 1, and the loop stops at 'b' and returns 2.
    while (index < length) {
        val b = byteArray[index].toInt()
        // A non-negative byte is a one-byte ASCII sequence. Here the target index is checked
        // before validation, so the code point at codePointIndex is never rejected.
        if (b >= 0) {
            val nextCodePoints = codePoints + 1
            if (codePoints == codePointIndex) break

            // Rejects C0 controls other than LF and CR, and also DEL and the C1 range 127..159.
            if ((b != 10 && b != 13 && ((b >= 0 && b < 32) || (b >= 127 && b < 160))) || b == 65533) return -1
            if (b < 65536) {
                charCount++
            } else {
                charCount += 2
            }
            index++
            codePoints = nextCodePoints
        } else if (b shr 5 == -2) {
            index++
            if (length <= index) {
                // On a truncated or malformed sequence, the count so far is still returned if the
                // target was already reached; otherwise the result is -1.
                return if (codePoints == codePointIndex) charCount else -1
            }
            val b2 = byteArray[index].toInt()
            // A continuation byte must have the form 10xxxxxx.
            if ((b2 and 192) != 128) {
                return if (codePoints == codePointIndex) charCount else -1
            }
            val codePoint = b2 xor 3968 xor (b shl 6)
            // Rejects an overlong two-byte encoding of an ASCII value.
            if (codePoint < 128) {
                return if (codePoints == codePointIndex) charCount else -1
            }
            val nextCodePoints = codePoints + 1
            // Unlike the ASCII branch, multi-byte branches check the target only after the
            // sequence has decoded as valid.
            if (codePoints == codePointIndex) {
                return charCount
            }
            if ((codePoint != 10 && codePoint != 13 && ((codePoint >= 0 && codePoint < 32) || (codePoint >= 127 && codePoint < 160))) || codePoint == 65533) return -1
            if (codePoint < 65536) {
                charCount++
            } else {
                charCount += 2
            }
            index++
            codePoints = nextCodePoints
        } else {
            var charsForCodePoint = 2
            if (b shr 4 == -2) {
                val lastIndex = index + 2
                if (length <= lastIndex) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                val b3 = byteArray[index + 1].toInt()
                if ((b3 and 192) != 128) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                val b4 = byteArray[lastIndex].toInt()
                if ((b4 and 192) != 128) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                val codePoint = b4 xor -123008 xor (b3 shl 6) xor (b shl 12)
                // Rejects overlong three-byte encodings of values below U+0800.
                if (codePoint < 2048) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                // Rejects code points in the UTF-16 surrogate range U+D800..U+DFFF.
                if (!(55296 > codePoint || codePoint >= 57344)) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                val nextCodePoints = codePoints + 1
                if (codePoints == codePointIndex) {
                    return charCount
                }
                if ((codePoint != 10 && codePoint != 13 && ((codePoint >= 0 && codePoint < 32) || (codePoint >= 127 && codePoint < 160))) || codePoint == 65533) return -1
                index = lastIndex + 1
                if (codePoint < 65536) {
                    charsForCodePoint = 1
                }
                // Every valid three-byte code point is below 65536, so it adds one UTF-16 unit.
                charCount += charsForCodePoint
                codePoints = nextCodePoints
            } else if (b shr 3 == -2) {
                val lastIndex = index + 3
                if (length <= lastIndex) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                val b5 = byteArray[index + 1].toInt()
                if ((b5 and 192) != 128) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                val b6 = byteArray[index + 2].toInt()
                if ((b6 and 192) != 128) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                val b7 = byteArray[lastIndex].toInt()
                if ((b7 and 192) != 128) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                val codePoint = b7 xor 3678080 xor (b6 shl 6) xor (b5 shl 12) xor (b shl 18)
                // Rejects values above U+10FFFF, the largest Unicode code point.
                if (codePoint > 1114111) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                if (!(55296 > codePoint || codePoint >= 57344)) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                // A four-byte sequence for a value below 65536 is overlong and rejected.
                if (codePoint < 65536) {
                    return if (codePoints == codePointIndex) charCount else -1
                }
                val nextCodePoints = codePoints + 1
                if (codePoints == codePointIndex) {
                    return charCount
                }
                if ((codePoint != 10 && codePoint != 13 && ((codePoint >= 0 && codePoint < 32) || (codePoint >= 127 && codePoint < 160))) || codePoint == 65533) return -1
                index += 4
                if (codePoint < 65536) {
                    charsForCodePoint = 1
                }
                // Valid four-byte code points need a surrogate pair, so charsForCodePoint stays 2;
                // for example, U+1F600 adds 2.
                charCount += charsForCodePoint
                codePoints = nextCodePoints
            } else {
                // Reached by a lead byte that fits no form, such as a stray continuation byte or a
                // byte from F8 upward.
                return if (codePoints == codePointIndex) charCount else -1
            }
        }
    }
    // The bytes ran out before the target, so the full count is returned; this also happens when
    // codePointIndex is beyond the number of code points.
    return charCount
}

fun ByteString.writeByteString(buffer: Buffer2, offset: Int, byteCount: Int) {
    // Reads okio's internal data field, which the file-level suppression makes reachable, and
    // writes byteCount bytes starting at offset into buffer.
    buffer.write(this.data, offset, byteCount)
}

fun hexValue(c: Char): Int {
    return parseHexDigit(c)
}

private fun parseHexDigit(c: Char): Int {
    // ':' follows '9' in ASCII, so this range is '0'..'9'. Likewise 'g' and 'G' bound the letter
    // ranges, so 'B' gives 11.
    if ('0' <= c && c < ':') {
        return c - '0'
    }
    if ('a' <= c && c < 'g') {
        return (c - 'a') + 10
    }
    if ('A' <= c && c < 'G') {
        return (c - 'A') + 10
    }
    // Any other character, including whitespace or a sign, throws instead of returning a sentinel.
    throw IllegalArgumentException("Unexpected hex digit: $c")
}
