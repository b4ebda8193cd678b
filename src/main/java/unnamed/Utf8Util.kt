/*
 * Counts how many bytes a UTF-8 encoding of a string range would take, without encoding it.
 */
package unnamed

fun String.utf8Size(beginIndex: Int = 0, endIndex: Int = length): Long {
    // Requires 0 <= beginIndex <= endIndex <= length, otherwise IllegalArgumentException.
    require(beginIndex >= 0) { "beginIndex < 0: $beginIndex" }
    require(endIndex >= beginIndex) {
        "endIndex < beginIndex: $endIndex < $beginIndex"
    }
    require(endIndex <= length) {
        "endIndex > string.length: $endIndex > $length"
    }

    var result = 0L
    var i = beginIndex
    while (i < endIndex) {
        val c = this[i].code

        when {
            c < 0x80 -> {
                result++
                i++
            }
            c < 0x800 -> {
                result += 2
                i++
            }
            // The rest of the Basic Multilingual Plane takes 3 bytes, for example U+20AC.
            c < 0xd800 || c > 0xdfff -> {
                result += 3
                i++
            }
            else -> {
                // A high surrogate at the range end sees low 0, so it counts as one byte, as a
                // lone or reversed surrogate does.
                val low = if (i + 1 < endIndex) this[i + 1].code else 0
                if (c > 0xdbff || low !in 0xdc00..0xdfff) {
                    result++
                    i++
                } else {
                    // A valid pair is one code point above U+FFFF: four bytes for two chars.
                    result += 4
                    i += 2
                }
            }
        }
    }

    return result
}
