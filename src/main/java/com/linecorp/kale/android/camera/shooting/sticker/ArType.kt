/*
 * Maps a string tag to an AR mode.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import unnamed.MimeUtils

enum class ArType(val value: String) {
    NONE(""),
    AR("AR"),
    HIDDEN("HIDDEN");

    companion object {
        @JvmStatic
        fun of(value: String): ArType {
            if (MimeUtils.isEmpty(value)) return NONE
            for (t in values()) {
                // The match is exact and case-sensitive, so "ar" gives NONE, as does any unknown
                // tag.
                if (t.value == value) return t
            }
            return NONE
        }
    }
}
