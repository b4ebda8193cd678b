/*
 * Three character kinds whose @Json name matches each constant's jsonKey, the value TextAdapter
 * compares against.
 */
package com.fendezo.common.scp.data.remote

import com.squareup.moshi.Json

enum class SupportedCharType(val jsonKey: String) {
    @Json(name = "KATAKANA")
    KATAKANA("KATAKANA"),

    @Json(name = "HIRAGANA")
    HIRAGANA("HIRAGANA"),

    @Json(name = "CHINESE_CHARACTER")
    CHINESE_CHARACTER("CHINESE_CHARACTER")
    ;

    companion object {
        /**
         * A literal equal to the three entries above, not computed from entries.
         */
        const val MAX_SUPPORTED_CHAR_TYPE = 3
    }
}
