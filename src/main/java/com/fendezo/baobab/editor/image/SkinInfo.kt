package com.fendezo.baobab.editor.image

/**
 * Four skin categories, with UNKNOWN as the first constant at ordinal 0.
 */
enum class SkinInfo {
    UNKNOWN,
    OLIVE,
    LIGHT,
    SWARTHY
}
