/*
 * Slider kinds, each carrying a key string; only COLOR's key is uppercase.
 */
package com.fendezo.sticker

enum class SlideType(val key: String) {
    NORMAL(""),
    EYE_NORMAL("eye_normal"),
    EXPAND_NORMAL("expand_normal"),
    COLOR("COLOR"),
    COLOR_BG("color_bg"),
}
