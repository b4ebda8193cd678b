/*
 * Converts between packed ARGB color ints and hex strings, checks strings for hex characters, and
 * maps a 0..1 float to a 0..255 channel. parseColor pads short input to eight hex digits with an
 * opaque "ff" alpha prefix before parsing.
 */
package unnamed

object ColorUtils2 {

    fun toHexString(color: Int): String {
        // Masks off the alpha byte and prints six uppercase digits, so 0xFF112233 gives "#112233".
        return String.format("#%06X", 0xFFFFFF and color)
    }

    fun isHexColor(hex: String): Boolean {
        if (hex.length <= 0) {
            return false
        }

        for (i in 0 until hex.length) {
            val c = hex[i]
            // '#' is accepted at any position, so "#a#b" passes; empty input was already rejected
            // above.
            if (c != '#' && !Character.isDigit(c)) {
                if ((c < 'A' || c >= 'G') && (c < 'a' || c >= 'g')) {
                    // 16진수 문자가 아니다.
                    return false
                }
            }
        }
        return true
    }

    fun parseColor(hex: String): Int {
        var colorString = hex

        // '#' 문자가 포함되어있을경우 이를 제거한다.
        colorString = colorString.replace("#", "")

        // "ff" 문자를 기본적으로 앞에 삽입하고,
        // hex 문자열 길이에 따라 추가적으로 문자열을 삽입한다.
        when (colorString.length) {
            // Empty input returns 0. Otherwise, for example, "a" becomes "ffaa0000", "ab" becomes
            // "ffaabb00", "abc" becomes "ffaabbcc" and "abcde" becomes "ffabcde0"; 8 digits are
            // kept as ARGB, and 7 or more than 8 keep only the first six.
            0 -> return 0x00000000
            1 -> {
                colorString = "ff$colorString$colorString" + "0000"
            }
            2 -> colorString = "ff" + colorString[0] + colorString[0] + colorString[1] + colorString[1] +
                    "00"
            3 -> colorString = "ff" + colorString[0] + colorString[0] + colorString[1] + colorString[1] +
                    colorString[2] + colorString[2]
            4 -> colorString = "ff" + colorString + "00"    //AA_HEX_00
            5 -> {
                colorString = "ff" + colorString + "0"
            }
            6 -> colorString = "ff" + colorString   //FF_HEX
            8 -> {}
            else -> {
                val h = colorString.substring(0, 6)
                colorString = "ff$h"
            }
        }
        // Parsed as a Long because "ffrrggbb" exceeds Int range; toInt keeps the low 32 bits, so
        // opaque colors come out negative.
        return java.lang.Long.parseLong(colorString, 16).toInt()
    }

    fun toColorChannel(f: Float): Int {
        return (f * 255).toInt().coerceIn(0, 255)
    }


}
