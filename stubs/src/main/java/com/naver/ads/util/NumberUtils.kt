// Stand-in for the NAVER ads core's NumberUtils (the core is not served): the number helper that
// the project's StringUtils reads flags with.
package com.naver.ads.util

object NumberUtils {
    /**
     * Reads an int flag: 1 is true, 0 is false, and any other number is no flag (null).
     */
    @JvmStatic
    fun Int.toTrueOrFalseBoolean(): Boolean? = when (this) {
        1 -> true
        0 -> false
        else -> null
    }
}
