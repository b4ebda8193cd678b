/*
 * Holds a sticker's music track metadata; NULL is a shared sentinel with all default values.
 */
package com.linecorp.kale.android.camera.shooting.sticker

import com.linecorp.kale.android.config.EditorConfig

data class StickerMusic(
    val sourceType: EditorConfig.SourceType = EditorConfig.SourceType.MUSIC,
    val categoryId: Int = 0,
    val musicId: Int = 0,
    val source: String = "",
    val name: String = "",
    val subName: String = "",
    val thumb: String = "",
    val totalDuration: Int = 0,
    val soundOid: String = "",
) {
    /**
     * Identity check, so an instance with equal fields, or a copy of NULL, still returns false.
     */
    fun isNull() = this === NULL

    companion object {
        val NULL = StickerMusic(EditorConfig.SourceType.MUSIC, 0, 0, "", "", "", "", 0, "")
    }
}
