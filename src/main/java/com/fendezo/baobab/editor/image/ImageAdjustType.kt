package com.fendezo.baobab.editor.image

/**
 * Three adjustment kinds, each paired with a fixed integer kuruValue.
 */
enum class ImageAdjustType(val kuruValue: Int) {
    Brilliance(kuruValue = 17),
    CLARITY(kuruValue = 18),
    TEXTURE(kuruValue = 19),
}
