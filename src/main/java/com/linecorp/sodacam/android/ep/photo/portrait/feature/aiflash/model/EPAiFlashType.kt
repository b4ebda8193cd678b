package com.linecorp.sodacam.android.ep.photo.portrait.feature.aiflash.model

/**
 * The kind of AI flash applied, as the click log names it ("Aiflash_type"). The single-face
 * screen applies one kind of flash, so it logs NORMAL.
 */
enum class EPAiFlashType(val keyName: String) {
    NORMAL("normal"),
}
