/*
 * Lists the two VAST media delivery modes and maps text to one of them, returning null for null or
 * unmatched text.
 */
package com.naver.gfpsdk.video.internal.vast.model

import androidx.annotation.Keep

@Keep
enum class Delivery {

    PROGRESSIVE,
    STREAMING;

    companion object {
        @JvmStatic
        fun parse(name: String?): Delivery? {
            // Case-insensitive match against the constant names
            return values().find { it.name.equals(name, true) }
        }
    }
}
